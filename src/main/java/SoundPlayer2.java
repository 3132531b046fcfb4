/*
 * Plays numbered sounds through MMAPI, keeping one prefetched Player per sound in a shared array
 * sized by the constructor. startSound must run for a sound before play or onLevelChanged can use
 * it, since calls on an empty slot throw and are caught without effect.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer2 extends SoundPlayer {
	/**
	 * Static, so all instances share one array. Each constructor replaces it with musicCount +
	 * effectCount empty slots.
	 */
	private static Player[] players = null;

	public SoundPlayer2(MIDlet midlet, int musicCount, int effectCount) {
		super(midlet, musicCount, effectCount);
		players = new Player[musicCount + effectCount];
	}

	public final void play(int sound, int loops) {
		// When the sound's channel state is 0, the sound recorded as current is stopped first and
		// this one takes its place; otherwise it starts alongside.
		if(channelState[sound] == 0) {
			if(currentSound != -1) {
				try {
					players[currentSound].stop();
				} catch(Exception ex) {}
			}
			currentSound = sound;
		}
		try {
			// A started player takes no loop count, so a sound still playing is stopped first.
			players[sound].stop();
			players[sound].setLoopCount(loops);
			players[sound].setMediaTime(0L);
			players[sound].start();
		} catch(Exception ex) {}
	}

	public final void stopSound() {
		for(int index = 0; index < players.length; ++index) {
			try {
				players[index].stop();
			} catch(Exception ex) {}
		}
		requested = -1;
	}

	public final void startSound(int sound) {
		try {
			// The resource name is the sound number after a slash, plus the extension chosen by
			// the sound's channel state.
			InputStream resourceAsStream = getClass().getResourceAsStream("/" + sound + fileExtensions[getChannelState(sound)]);
			players[sound] = Manager.createPlayer(resourceAsStream, mimeTypes[getChannelState(sound)]);
			players[sound].prefetch();
		} catch(Exception ex) {}
	}

	public final void onLevelChanged(int volume) {
		for(int index = 0; index < players.length; ++index) {
			if(players[index] != null) {
				try {
					VolumeControl volumeControl;
					players[index].realize();
					if((volumeControl = (VolumeControl)players[index].getControl("VolumeControl")) != null) {
						volumeControl.setLevel(volume);
					} else {
						// Stops at the first loaded player lacking a volume control, leaving later
						// players unchanged.
						return;
					}
				} catch(Exception ex) {}
			}
		}
	}

	public final String toString() {
		return "MMAPIMulti_SoundLib";
	}

}
