/*
 * Plain static flags with no synchronization. Both stay false until something sets them.
 */
package openid.aidl;

/**
 * What OpenIdSdk.init found: whether the device's open-id service is there, and whether init ran.
 */
public class OpenIdState {
    public static boolean supported;
    public static boolean initialized;
}
