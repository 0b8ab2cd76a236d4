/*
 * Native core commands, sent by NativeBridge as ordinals, so declaration order matters.
 */
package app.face;

public enum NativeCommand {
    Init,
    StartNewSession,
    Process,
    Free,
    AddDataToPackage,
    FinalizePackage,
    CompareFaces,
    SetLicense
}
