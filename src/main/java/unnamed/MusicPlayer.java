/*
 * Plays looping MIDI background music from /mid/<name>.mid and one-shot sounds through a single
 * static Player, so starting either one stops and closes the other. getInstance builds the shared
 * object with the track named in musicName, and playTrack swaps tracks only when the name changes.
 * resume, pause and startPlayback share the playing flag, so startPlayback only plays after resume
 * has set it. loadFailed is set whenever a player cannot be built and makes startPlayback and
 * resume skip the player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
	private static Player instance = null;
	private static MusicPlayer singleton = null;
	private static String musicName = "bg";
	public boolean playing = false;
	private int loopMode = 1;
	private boolean loadFailed;
	/**
	 * Level on the VolumeControl 0 to 100 scale, applied to every new player.
	 */
	private int volume = 80;

	private MusicPlayer(String name) {
		try {
			this.loadFailed = false;
			instance = Manager.createPlayer(
					this.getClass().getResourceAsStream("/mid/" + name + ".mid"), "audio/midi");
			instance.realize();
			instance.setLoopCount(-1);
			VolumeControl control = (VolumeControl) instance.getControl("VolumeControl");
			control.setLevel(this.volume);
		} catch (Exception e) {
			this.loadFailed = true;
			Gfx.log("\u97f3\u4e50\u8bfb\u53d6\u51fa\u9519" + e.toString());
		}

	}

	public final void playTrack(String name, int mode) {
		try {
			this.loadFailed = false;
			// Asking again for the current track returns here after clearing loadFailed, so the
			// running music is not restarted.
			if (musicName.equals(name)) {
				return;
			}

			musicName = name;
			this.stopPlayback();
			instance = Manager.createPlayer(
					this.getClass().getResourceAsStream("/mid/" + musicName + ".mid"), "audio/midi");
			// Makes getPlayer set endless looping when it rebuilds this track.
			this.loopMode = -1;
			instance.realize();
			instance.setLoopCount(-1);
			VolumeControl control = (VolumeControl) instance.getControl("VolumeControl");
			control.setLevel(this.volume);
		} catch (Exception e) {
			this.loadFailed = true;
			Gfx.log("setPlayer\u97f3\u4e50\u8bfb\u53d6\u51fa\u9519" + e.toString());
		}
	}

	private Player getPlayer() {
		// stopPlayback nulls instance when it closes cleanly, so a fresh player for musicName is
		// normally built below; if closing throws, the old player is returned instead.
		this.stopPlayback();
		if (instance == null) {
			try {
				instance = Manager.createPlayer(
						this.getClass().getResourceAsStream("/mid/" + musicName + ".mid"), "audio/midi");
				instance.realize();
				if (this.loopMode == -1) {
					instance.setLoopCount(-1);
				}

				VolumeControl control = (VolumeControl) instance.getControl("VolumeControl");
				control.setLevel(this.volume);
			} catch (Exception e) {
				this.loadFailed = true;
			}
		}

		return instance;
	}

	public static MusicPlayer getInstance() {
		if (singleton == null) {
			singleton = new MusicPlayer(musicName);
		}

		return singleton;
	}

	public final void startPlayback() {
		if (this.loadFailed) {
			return;
		}

		if (!this.playing) {
			return;
		}

		if (instance == null) {
			instance = this.getPlayer();
		}

		try {
			instance.realize();
			// Realize and prefetch are each followed by a 200 ms pause, so this call blocks the
			// calling thread for about 400 ms.
			Thread.sleep(200L);
			instance.prefetch();
			Thread.sleep(200L);
			instance.start();
		} catch (Exception e) {
			Gfx.log("\u97f3\u4e50\u64ad\u653e\u51fa\u9519" + e.toString());
		}
	}

	public final void stopPlayback() {
		if (instance != null) {
			try {
				instance.stop();
				instance.close();
				// Cleared only when stop and close both succeed; otherwise the old player stays in
				// place.
				instance = null;
			} catch (Exception e) {
				Gfx.log("\u97f3\u4e50\u505c\u6b62\u51fa\u9519" + e.toString());
			}
		}

	}

	public final void resume() {
		if (this.loadFailed) {
			// With no usable player only the flag is set, which keeps it consistent with a later
			// pause.
			this.playing = true;
		} else {
			try {
				if (instance != null) {
					instance.start();
					this.playing = true;
				} else {
					instance = this.getPlayer();
					instance.realize();
					// Only a player built here gets this listener, and the listener only prints
					// the event.
					instance.addPlayerListener(this);
					instance.start();
					this.playing = true;
				}
			} catch (Exception e) {
			}
		}

	}

	public final void pause() {
		if (instance != null) {
			try {
				instance.stop();
				this.playing = false;
			} catch (Exception e) {
			}
		} else {
			// With no player (a track that failed to load) only the flag is cleared, as resume sets it.
			this.playing = false;
		}

	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		System.out.println("Player state value:" + event);
	}

	public final void playSound(String path, String contentType) {
		try {
			this.stopPlayback();
			if (instance == null) {
				instance = Manager.createPlayer(this.getClass().getResourceAsStream(path), contentType);
				instance.realize();
				// Loop count 1 plays the sound once; the music closed above is not restarted here
				// afterwards.
				instance.setLoopCount(1);
				VolumeControl control = (VolumeControl) instance.getControl("VolumeControl");
				control.setLevel(this.volume);
			}

			instance.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
