/*
 * Stand-in for the game's server at mobilegames.example, run on this machine; the JVM setting
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT sends the game's requests to it.
 * Highscore part, for real: /highscores/submitScore.php?score=&game=&name= records a score,
 * /highscores/top10.php?game= answers the five best of that game, a line each.
 * Licence part: every request under /activation/ is refused (403).
 * The head of each answer goes out first and its body delay ms later, as a slow network has it.
 * Start: java -cp target/classes GameServer PORT
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements Runnable {
	final ServerSocket server;
	/** Scores by game, each entry { name, score }, best first. */
	final Map<String, List<String[]>> scores = new HashMap<>();
	/** Every licence request received: its path and body. */
	final List<String> licenceRequests = new ArrayList<>();
	/** Milliseconds between the head and the body of each answer. */
	int delay;

	public GameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int start() {
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void run() {
		while (true) {
			try (Socket s = server.accept()) {
				byte[] a = handle(s.getInputStream());
				int head = new String(a, "ISO-8859-1").indexOf("\r\n\r\n") + 4;
				s.getOutputStream().write(a, 0, head);
				s.getOutputStream().flush();
				Thread.sleep(delay);
				s.getOutputStream().write(a, head, a.length - head);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	byte[] handle(InputStream in) throws Exception {
		URI target = new URI(readLine(in).split(" ")[1]);
		int length = 0;
		for (String h; !(h = readLine(in)).isEmpty();) {
			if (h.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(h.substring(15).trim());
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < length; i++) {
			body.write(in.read());
		}
		Map<String, String> q = query(target.getRawQuery());
		String path = target.getPath();
		if (path.startsWith("/activation/")) {
			synchronized (licenceRequests) {
				licenceRequests.add(path + "\n" + body.toString("UTF-8"));
			}
			return answer("403 Forbidden", "Refused");
		}
		synchronized (scores) {
			if (path.equals("/highscores/submitScore.php")) {
				List<String[]> list = scores.computeIfAbsent(q.get("game"), g -> new ArrayList<>());
				int score = Integer.parseInt(q.get("score"));
				int rank = 1;
				while (rank <= list.size() && Integer.parseInt(list.get(rank - 1)[1]) >= score) {
					rank++;
				}
				list.add(rank - 1, new String[] { q.get("name"), String.valueOf(score) });
				return answer("200 OK", "Score " + score + " of " + q.get("name") + " is number " + rank);
			}
			if (path.equals("/highscores/top10.php")) {
				List<String[]> list = scores.getOrDefault(q.get("game"), new ArrayList<>());
				StringBuilder top = new StringBuilder();
				for (int i = 0; i < list.size() && i < 5; i++) {
					top.append(i + 1).append(". ").append(list.get(i)[0]).append(' ')
							.append(list.get(i)[1]).append('\n');
				}
				return answer("200 OK", top.toString());
			}
		}
		return answer("404 Not Found", "Not found");
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	static byte[] answer(String status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=UTF-8\r\n"
				+ "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		GameServer gs = new GameServer(Integer.parseInt(args[0]));
		System.out.println("GameServer on localhost:" + gs.server.getLocalPort());
		gs.run();
	}
}
