/*
 * Stand-in server's file route (part of StandInServer): any path no other route takes is answered with the file of
 * that path under stubs/standin-data/files (pictures, the splash picture, the version file, the upgrade package,
 * documents, videos), 404 when there is none.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

public class FileRoute {

	public static void handle(HttpExchange exchange, File dataDir) throws IOException {
		File file = new File(new File(dataDir, "files"), exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		} else if (type.startsWith("text/")) {
			type += "; charset=utf-8";
		}
		StandInServer.reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}
}
