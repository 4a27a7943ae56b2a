/*
 * Finds a sound resource by trying the file suffix of each sound type the device enables, and
 * records the first one that exists as a path and a type index. No audio is loaded; the resource
 * stream is opened only to test that it exists and is then closed.
 */
package unnamed;

import java.io.InputStream;

public final class SoundSample {

    public String path = null;

    public int soundType = 3;

    public static SoundSample create(String relativePath) {
        SoundSample samp = null;
        // Without sound support no lookup happens, and callers get null.
        if(DeviceInfo.soundAvailable) {
            samp = SoundSample.createSample(relativePath, false);
        }
        return samp;
    }

    public static SoundSample createSample(String relativePath, boolean skipCheck) {
        SoundSample samp = null;
        String suffix = null;
        String path = null;
        int soundType = 3;

        InputStream soundStream = null;
        try {
            // Types are tried in array order; null entries are skipped, and so are disabled ones
            // unless skipCheck is set.
            for(int i = 0; i < DeviceInfo.soundTypes.length; i++) {
                if(DeviceInfo.soundTypes[i] != null) {
                    if(DeviceInfo.soundTypes[i].enabled || skipCheck) {

                        suffix = DeviceInfo.soundTypes[i].suffix;
                        path = relativePath + suffix;

                        soundStream = new Integer(1).getClass().getResourceAsStream(path);

                        if(soundStream != null) {
                            soundStream.close();
                            soundType = i;

                            break;
                        }
                        
                    }
                }
            }
            // The value 3 means no type matched; any exception during the search also yields null.
            if(soundType==3) {
                Logger.log(1, "SoundSample.createSoundSampleInner(): [" + relativePath + "], cannot create, tried all relevant sound types.");
                return null;
            }
        } catch(Exception e) {
            Logger.log(0, "SoundSample.createSoundSampleInner(): [" + relativePath + "], " + e.toString());
            return null;
        }

        samp = new SoundSample();
        samp.soundType = soundType;
        samp.path = path;
        return samp;
    }
}
