/*
 * Tests the photo compressor. Large, noisy JPEGs are written into camera and screenshot folders,
 * alongside distractors that must be skipped. The test loads the screen, starts compression and
 * waits until the ok button reads complete, then checks that the photos were re-encoded smaller in
 * the same files. The second test holds MediaProvider answers so that stop can be pressed while a
 * photo is still in progress. The @Before method rebuilds all files, and the c1, s1 and c2 fields,
 * for every test.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MediaProvider;
import com.prisario.cleanmaster.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IMGCompressActivityTest {
	private File c1, s1, c2;

	/** A camera-like photo: noise, so the JPEG is over 1 MiB. */
	static File photo(String path) throws Exception {
		int side = 1500;
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(path.hashCode());
		for (int i = 0; i < side * side; i++) {
			image.setRGB(i % side, i / side, random.nextInt());
		}
		// Creates an empty file, which ImageIO then overwrites with the encoded image.
		File file = Seed.file(path, 0);
		ImageIO.write(image, "jpg", file);
		// Without this guard, the later "smaller than 1 MiB" checks would pass trivially.
		assertTrue(file.length() > 1 << 20);
		MediaProvider.add(file, 1);
		return file;
	}

	@Before
	public void seed() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a file that is no picture does not decode
		MediaProvider.register();
		c1 = photo("DCIM/Camera/c1.jpg");
		s1 = photo("Pictures/Screenshots/s1.jpg");
		c2 = photo("DCIM/Camera/c2.jpg");
		photo("Pictures/Other/o1.jpg"); // not a camera or screenshot photo
		// At 100000 bytes, unlike the 2 MiB broken.jpg in the same folder, this file is not among
		// the selected.
		Seed.media("DCIM/Camera/small.jpg", 100000, 1);
	}

	private static Activity loaded() throws Exception {
		// Waits until the message text is filled in, which marks the end of the scan.
		final Activity a = Robolectric.buildActivity(IMGCompressActivity.class).setup().get();
		final TextView message = (TextView) a.findViewById(R.id.compress_message);
		Seed.idleUntil(10, () -> message.getText().length() > 0);
		return a;
	}

	private static void done(final Activity a, int seconds) throws Exception {
		final TextView button = (TextView) a.findViewById(R.id.ok_button);
		// Polls for up to the given number of seconds until the ok button reads complete.
		Seed.idleUntil(seconds, () -> a.getString(R.string.complete).equals(button.getText().toString()));
	}

	@Test
	public void theSelectedPhotosAreReencodedSmallerInPlaceAndTheSavingShows() throws Exception {
		// 2 << 20 is 2 MiB of non-image bytes.
		Seed.media("DCIM/Camera/broken.jpg", 2 << 20, 1); // not a picture: it fails
		final Activity a = loaded();
		// 4 = c1, s1, c2 and broken.jpg.
		assertEquals(a.getString(R.string.selected_picture, 4), ((TextView) a.findViewById(R.id.compress_message)).getText().toString());
		a.findViewById(R.id.compress_button).performClick();
		done(a, 60);
		// The message reports 3 photos done and 1 failed.
		assertEquals(a.getString(R.string.compress_error2, "3", "1"), ((TextView) a.findViewById(R.id.ok_message)).getText().toString());
		assertTrue(c1.length() < 1 << 20 && s1.length() < 1 << 20 && c2.length() < 1 << 20);
		assertEquals("3.0 MB", ((TextView) a.findViewById(R.id.ok_size)).getText().toString()); // 78% of the three photos' bytes
	}

	@Test
	public void stopWhileRunningLeavesTheRestAsTheyWere() throws Exception {
		long c2Size = c2.length();
		final Activity a = loaded();
		MediaProvider.holdAnswers(); // the first photo waits on MediaStore
		a.findViewById(R.id.compress_button).performClick();
		final TextView progress = (TextView) a.findViewById(R.id.ok_progress);
		// Waits until the progress label reads 0/0, so the run is under way and blocked before
		// stop is pressed.
		Seed.idleUntil(10, () -> "0/0".equals(progress.getText().toString()));
		a.findViewById(R.id.ok_button).performClick(); // stop
		// Releases the held answer so the worker can reach its end.
		MediaProvider.answer();
		done(a, 30);
		// c2 was never reached, so its size is unchanged.
		assertEquals(c2Size, c2.length());
		// Once the run has ended, the same button finishes the screen.
		a.findViewById(R.id.ok_button).performClick();
		assertTrue(a.isFinishing());
	}
}
