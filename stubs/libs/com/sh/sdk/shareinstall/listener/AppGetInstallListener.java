package com.sh.sdk.shareinstall.listener;

/** Stand-in for the ShareInstall attribution SDK's install-parameters listener: told the parameters as JSON. */
public interface AppGetInstallListener {
    void onGetInstallFinish(String info);
}
