/*
 * Caches drawing data for each unit type in one SpriteSheet per type, all held by a single shared
 * instance. loadSoldier reads /soldier/soldier<code>.dat, which names an optional collision file
 * and an optional hit file before its own frame table. The hit file in turn names the image, so
 * the image is loaded last and shared with any sheet that already holds an image of that name.
 * releaseUnused frees sheets whose index matches no monster type on the given battle screen, and
 * releaseAll frees every sheet. collisionFile, hitFile and imageName carry values between the
 * steps of a load.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class SoldierSprites {
	public SpriteSheet[] sheets = new SpriteSheet[UnitKind.typeCount];
	private String collisionFile;
	private String hitFile;
	private String imageName;
	private static SoldierSprites instance;

	static {
		Logger.getInstance();
	}

	private SoldierSprites() {
		for (int i = 0; i < this.sheets.length; i++) {
			this.sheets[i] = new SpriteSheet();
		}
	}

	public static SoldierSprites getInstance() {
		if (instance == null) {
			instance = new SoldierSprites();
		}

		return instance;
	}

	// Releases loaded sheets that no monster on the screen uses
	public final void releaseUnused(BattleScreen screen) {
		for (int i = 0; i < this.sheets.length; i++) {
			if (this.sheets[i].image != null) {
				boolean used = false;
				// A sheet counts as used when its index equals the type of any soldier in the
				// monster list.
				for (int j = 0; j < screen.monsterList.items.size; j++) {
					if (i == ((Soldier) screen.monsterList.get(j)).type) {
						used = true;
						break;
					}
				}

				if (!used) {
					this.sheets[i].release();
				}
			}
		}
	}

	public final void releaseAll() {
		for (int i = 0; i < this.sheets.length; ++i) {
			if (this.sheets[i] != null) {
				this.sheets[i].release();
			}
		}

	}

	public final Image getImage(int index) {
		return this.sheets[index].image;
	}

	// Shares an already loaded image with the same name, otherwise loads it
	private void loadImage(int index) {
		try {
			this.sheets[index].name = this.imageName;
			for (int i = 0; i < this.sheets.length; i++) {
				// Looks for another sheet with the same image name that already holds an image, so
				// several types can share one Image object.
				if (this.sheets[index].name.equals(this.sheets[i].name) && this.sheets[i].image != null) {
					this.sheets[index].image = this.sheets[i].image;
					break;
				}
			}

			if (this.sheets[index].image == null) {
				// Exceptions during loading are swallowed, leaving the image null.
				this.sheets[index].image = Gfx.loadImage(this.sheets[index].image, "/soldier/" + this.imageName);
			}
		} catch (Exception e) {
		}

	}

	public final void loadSoldier(int index) {
		// Non-null frame data marks a type as already loaded, so repeat calls do nothing.
		if (this.sheets[index].frameData != null) {
			return;
		}

		String dir = "/soldier";
		String fileName = "soldier" + Soldier.getUnitTypeCode(index);
		if (dir.equals("/")) {
			dir = "";
		}

		SpriteSheet sheet = this.sheets[index];
		ByteReader reader = new ByteReader(this.readResource(dir + "/" + fileName + ".dat"));
		// Both names come first in the file and are read before the frame table; a null name skips
		// that file below.
		this.collisionFile = reader.readString();
		this.hitFile = reader.readString();
		sheet.frameData = readFrames(reader);
		this.sheets[index].frameCount = this.sheets[index].frameData.length;

		if (this.collisionFile != null) {
			this.sheets[index].collisionData = readFrames(new ByteReader(this.readResource(dir + "/" + this.collisionFile)));
		}

		if (this.hitFile != null) {
			ByteReader hitReader = new ByteReader(this.readResource(dir + "/" + this.hitFile));
			// The hit file starts with the image name, followed by its own frame table.
			this.imageName = hitReader.readString();
			this.sheets[index].hitData = readFrames(hitReader);
		}

		this.loadImage(index);
	}

	static byte[] readResource(String path) {
		try {
			InputStream input = SoldierSprites.class.getResourceAsStream(path);
			DataInputStream stream = new DataInputStream(input);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			// Copies in 1 KB chunks until read reports no more data; a missing resource ends in
			// the catch and returns null.
			for (int read = stream.read(buffer); read > 0; read = stream.read(buffer)) {
				output.write(buffer, 0, read);
			}

			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The format is a frame count, then for each frame its length followed by that many values.
	 * For example, values 2, 3, a, b, c, 1, d give the frames {a, b, c} and {d}.
	 */
	private static short[][] readFrames(ByteReader reader) {
		int frameCount = reader.readShort();
		short[][] frames = new short[frameCount][];

		for (int i = 0; i < frameCount; ++i) {
			int length = reader.readShort();
			frames[i] = new short[length];

			for (int j = 0; j < length; ++j) {
				frames[i][j] = (short) reader.readShort();
			}
		}

		return frames;
	}
}
