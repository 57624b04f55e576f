// Stand-in for Fabric's Kit (io.fabric.sdk.android), which no registry serves: a plug-in that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
