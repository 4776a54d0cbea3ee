/* Replacement for jodd's jodd.file.FileUtil (the members the app calls), handing on to java.nio.file.Files. */
package jodd.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
	public static byte[] readBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public static void writeBytes(File dest, byte[] data) throws IOException {
		Files.write(dest.toPath(), data);
	}
}
