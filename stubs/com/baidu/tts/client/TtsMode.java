// Stand-in for the Baidu speech synthesis SDK's engine modes; the app uses only the mixed
// online/offline mode.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
