/*
 * Buffers sound commands and applies them in one later step. queueSound and requestSound only
 * record an index, gated by level and mode, and the level methods can set a reset flag or replay
 * the last request. update, which the game loop calls once per frame, turns these into calls to
 * the subclass's stopSound and play. create always builds a SoundPlayer2.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Abstract base for sound playback.
 * Defines methods for sound level control, sound switching, and playback management.
 */
public abstract class SoundPlayer {

    public static int levelCount = 4;
    /**
     * mimeTypes and fileExtensions are parallel arrays of eight entries, so the same index pairs a
     * type with its extension.
     */
    protected static final String[] mimeTypes = {
        "audio/midi", "audio/basic", "audio/mpeg", 
        "audio/x-wav", "audio/amr", 
        "audio/tone", "audio/iMelody", "audio/mmf"
    };
    protected static final String[] fileExtensions = {
        ".mid", ".au", ".mp3", ".wav", ".amr",
        ".ott", ".imy", ".mmf"
    };

    protected int currentSound = -1;
    protected final int[] channelState;
    private int pendingSound = -1;
    private int pendingRequest = -1;
    private boolean needsReset = false;
    protected boolean loop = false;
    /**
     * Starts at the top level, 3 when levelCount is 4; level 0 blocks both kinds of sound.
     */
    protected int level = levelCount - 1;
    protected int requested = -1;
    /**
     * Mode 2 lets both methods record sounds, 1 only queueSound and 0 only requestSound.
     */
    public int mode = 2;
    
    /**
     * Channels below musicCount get state 0 and the rest get state 1.
     */
    protected SoundPlayer(MIDlet parentMIDlet, int musicCount, int effectCount) {
        channelState = new int[musicCount + effectCount];
        
        for(int i = 0; i < musicCount; i++) {
            channelState[i] = 0;
        }
        
        for(int r = musicCount; r < musicCount + effectCount; r++) {
            channelState[r] = 1;
        }
    }
    
    public static final SoundPlayer create(
        MIDlet parentMIDlet, int musicCount,       
        int effectCount)
    {
        return new SoundPlayer2(parentMIDlet, musicCount, effectCount);
    }
    
    public abstract void startSound(int index);
    
    public final void queueSound(int index) {
        if (level > 0) {
            if (mode == 2 || mode == 1) {
                pendingSound = index;
            }
        }
    }
    
    public final void requestSound(int index, boolean loop) {
        // requested is updated even when level or mode blocks the sound, so a later move up from
        // level 0 can replay it; repeating the current index does nothing.
        if (index != requested) {
            if (level > 0) {
                if (mode == 2 || mode == 0) {
                    pendingRequest = index;
                    this.loop = loop;
                }
            }
            
            requested = index;
        }
    }
    
    public final void reset() {
        needsReset = true;
        requested = -1;
    }
    
    public final void setLevel(int newLevel) {
        level = newLevel;
        // Converts the level to a percentage, for example 2 * 100 / 3 = 66.
        onLevelChanged(level * 100 / (levelCount - 1));
    }
    
    public final int getLevel() {
        return level;
    }
    
    public final void nextLevel() {
        level++;
        
        // Wrapping from 3 to 0 silences through a reset, and stepping from 0 to 1 replays the last
        // request.
        if (level == levelCount) {
            level = 0;
            needsReset = true;
        } else if (level == 1) {
            pendingRequest = requested;
        }
        
        onLevelChanged(level * 100 / (levelCount - 1));
    }
    
    public final void previousLevel() {
        level--;
        
        if (level == -1) {
            level = levelCount - 1;
            pendingRequest = requested;
        } else if (level == 0) {
            needsReset = true;
        }
        
        onLevelChanged(level * 100 / (levelCount - 1));
    }
    
    public final void update() {
        // stopSound runs before play within one call, so the sounds started in the same frame
        // follow the reset.
        if (needsReset) {
            stopSound();
            needsReset = false;
        }
        
        if (pendingSound != -1) {
            play(pendingSound, 1);
            pendingSound = -1;
        }
        
        if (pendingRequest != -1) {
            // The last argument is -1 for a looping request and 1 otherwise.
            play(pendingRequest, loop?-1:1);
            pendingRequest = -1;
        }
    }
    
    protected abstract void onLevelChanged(int newLevel);
    
    protected abstract void play(int index, int dir);
    
    protected abstract void stopSound();
    
    protected final int getChannelState(int channel) {
        if (channelState[channel] == 0) {
            return 0;
        } else {
            return 3;
        }
    }
    
}
