// Stand-in for the Fabric SDK's Kit: not the real SDK.
package io.fabric.sdk.android;

public abstract class Kit {
}
