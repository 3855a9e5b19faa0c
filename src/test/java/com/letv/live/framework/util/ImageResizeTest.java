/*
 * Writes blank JPEGs of a chosen size into a temporary folder that JUnit removes after each test.
 * The ImageResize helpers run on them, and each output is read back to check its pixel size.
 */
package com.letv.live.framework.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageResizeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every call overwrites the same src.jpg in the folder.
	 */
	private File image(int width, int height) throws Exception {
		File file = new File(folder.getRoot(), "src.jpg");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static void assertSize(String path, int width, int height) throws Exception {
		BufferedImage read = ImageIO.read(new File(path));
		assertEquals(width + "x" + height, read.getWidth() + "x" + read.getHeight());
	}

	@Test
	public void resizesThumbnailsAndCutsSizes() throws Exception {
		File src = image(800, 400);
		String root = folder.getRoot().getPath();
		ImageResize.resizeImage(new FileInputStream(src), root + "/a.jpg", 196, 128);
		assertSize(root + "/a.jpg", 196, 128);
		ImageResize.resizeImageWithFilePath(src.getPath(), root + "/b.jpg", 100, 50);
		assertSize(root + "/b.jpg", 100, 50);

		// The thumbnail of the 800x400 source comes out 160x80, keeping its 2:1 shape, while the
		// map reports the source size.
		Map<String, Object> original = ImageResize.getPicThumbWidthAndHeight(new FileInputStream(src), root + "/t.jpg");
		assertEquals(800, original.get("original_width"));
		assertEquals(400, original.get("original_height"));
		assertSize(root + "/t.jpg", 160, 80);

		// Sizes come as width and height pairs: 40x20 and 60x30 give one file each, in that order.
		List<String> cut = ImageResize.cutPic(src, root, new Integer[] { 40, 20, 60, 30 });
		assertSize(cut.get(0), 40, 20);
		assertSize(cut.get(1), 60, 30);
	}

	@Test
	public void cutPictureAnswersTheFilesItWrote() throws Exception {
		String root = folder.getRoot().getPath();
		// Cuts a 400x250 region at 10,10 and also writes a 320x200 copy. The original map keys
		// each file name by width*height, and picUrl holds both.
		Map<String, Object> map = ImageResize.cutPicture(image(640, 480), root, 10, 10, 400, 250, "ar1610", 1);
		@SuppressWarnings("unchecked")
		Map<String, String> sizes = (Map<String, String>) map.get("original");
		assertSize(root + "/" + sizes.get("320*200"), 320, 200);
		assertSize(root + "/" + sizes.get("400*250"), 400, 250);
		assertEquals(2, ((List<?>) map.get("picUrl")).size());
	}
}
