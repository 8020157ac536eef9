/*
 * Checks that ImageFileFilter accepts folders and files whose extension matches its image type,
 * case-insensitively, and rejects other files.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageFileFilterTest {

    @Test
    void acceptsItsImageTypeAndFolders(@TempDir Path dir) {
        ImageFileFilter jpeg = new ImageFileFilter("jpeg images");
        // The description is the extension "jpg" even though the type was given as "jpeg images".
        // Both .JPEG and .jpg files pass this filter.
        assertEquals("jpg", jpeg.getDescription());
        assertTrue(jpeg.accept(new File("photo.JPEG")));
        assertTrue(jpeg.accept(new File("photo.jpg")));
        assertFalse(jpeg.accept(new File("photo.png")));
        assertTrue(jpeg.accept(dir.toFile()));
        assertTrue(new ImageFileFilter(ImageFileFilter.tiff).accept(new File("scan.tiff")));
        // A bmp filter rejects a .bmp file, so not every type name yields a working filter.
        assertFalse(new ImageFileFilter("bmp").accept(new File("a.bmp")));
    }
}
