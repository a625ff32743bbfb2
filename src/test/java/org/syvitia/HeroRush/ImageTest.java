package org.syvitia.HeroRush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.RoadToDragon.activityUtils.ImageDownloader;
import org.junit.Test;

public class ImageTest extends AppTest {

	@Test
	public void downloadWritesThePng() throws Exception {
		File saved = new File(ImageDownloader.PATH_FACE_IMG + "42.png");
		saved.delete();
		String url = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();
		InvokeHelper.downLoadImg(url, "/given/path", "42");
		assertEquals("invokeDonwloadImgOver(" + url + ", " + saved.getPath() + ", 42, true)",
				awaitGame("invokeDonwloadImgOver("));
		byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
		assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
	}

	@Test
	public void failedDownloadTellsTheGivenPath() throws Exception {
		InvokeHelper.downLoadImg("http://127.0.0.1:1/none.png", "/given/path", "43");
		assertEquals("invokeDonwloadImgOver(http://127.0.0.1:1/none.png, /given/path, 43, false)",
				awaitGame("invokeDonwloadImgOver("));
	}
}
