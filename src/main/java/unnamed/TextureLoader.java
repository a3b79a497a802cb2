package unnamed;

import com.mascotcapsule.micro3d.v3.Texture;

/**
 * The texture of the map tiles, loaded once.
 */
public final class TextureLoader {
	private static Texture texture;

	public static Texture getTexture() {
		if (texture == null) {
			try {
				texture = new Texture("/tiles.bmp", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return texture;
	}
}
