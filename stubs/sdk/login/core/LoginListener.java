// Stand-in for the QQ login SDK's listener type: only named as a field type in this project.
package sdk.login.core;

public interface LoginListener {
}
