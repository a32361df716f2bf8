package net.zalvetia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.zalvetia.entity.Comment;
import net.zalvetia.entity.Person;
import net.zalvetia.entity.TrackComment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client of the microblog's HTTP API (plain Java: HttpURLConnection and the JDK's XML parser).
 * The base is the server setting (system property melon.server) or the service's own host; the
 * API lives under /api/. Answers are XML; an error answer is &lt;error&gt;&lt;code/&gt;&lt;message/&gt;&lt;/error&gt;
 * with an HTTP error status, and is thrown as an IOException with its message.
 */
public class Me2API {

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	private final String mBase;

	public Me2API() {
		mBase = System.getProperty("melon.server", "http://zalvetia.example") + "/api/";
	}

	/**
	 * The comments others left on the user's posts, newest first as the service orders them, at
	 * most count of them. An empty answer gives an empty list; an unknown user is an error.
	 */
	public List<TrackComment> getCommentsToMe(String user, int count) throws IOException {
		Document doc = call("GET", "get_comments_to_me/" + enc(user) + ".xml?count=" + count, null);
		List<TrackComment> list = new ArrayList<TrackComment>();
		if (doc == null)
			return list;
		NodeList nodes = doc.getDocumentElement().getElementsByTagName("comment");
		for (int i = 0; i < nodes.getLength() && list.size() < count; i++) {
			Element e = (Element)nodes.item(i);
			Comment comment = new Comment();
			comment.setId(text(e, "commentId"));
			comment.setBody(text(e, "body"));
			String date = text(e, "pubDate");
			try {
				comment.setPubDate(date == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(date));
			} catch (ParseException ex) {
				throw new IOException("bad pubDate: " + date);
			}
			NodeList authors = e.getElementsByTagName("author");
			if (authors.getLength() > 0) {
				Person author = new Person();
				author.setId(text((Element)authors.item(0), "id"));
				author.setNickname(text((Element)authors.item(0), "nickname"));
				comment.setAuthor(author);
			}
			TrackComment track = new TrackComment();
			track.setComment(comment);
			list.add(track);
		}
		return list;
	}

	/**
	 * Checks the user's id and user key: true when the service accepts them, false when it
	 * answers that they are wrong.
	 */
	public boolean noop(String user, String userKey) throws IOException {
		try {
			call("POST", "noop.xml", "uid=" + enc(user) + "&ukey=" + enc(userKey));
			return true;
		} catch (AuthException e) {
			return false;
		}
	}

	/**
	 * Posts body (the user's words) with content (what is shared: title, artist and link) and an
	 * optional picture; returns the new post's id.
	 */
	public String createPost(String user, String userKey, String body, String content, File image) throws IOException {
		StringBuilder form = new StringBuilder();
		form.append("ukey=").append(enc(userKey));
		form.append("&body=").append(enc(body));
		form.append("&content=").append(enc(content == null ? "" : content));
		if (image != null && image.length() > 0) {
			form.append("&attachment=").append(enc(base64(read(new FileInputStream(image)))));
		}
		Document doc = call("POST", "create_post/" + enc(user) + ".xml", form.toString());
		return doc == null ? null : text(doc.getDocumentElement(), "postId");
	}

	/** Wrong id or user key (HTTP 401). */
	private static class AuthException extends IOException {
		private static final long serialVersionUID = 1L;

		AuthException(String message) {
			super(message);
		}
	}

	private Document call(String method, String path, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection)new URL(mBase + path).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = in == null ? new byte[0] : read(in);
			Document doc = body.length == 0 ? null : parse(body);
			if (code >= 400) {
				String message = doc == null ? "HTTP " + code : text(doc.getDocumentElement(), "message");
				if (code == 401)
					throw new AuthException(message);
				throw new IOException(message);
			}
			return doc;
		} finally {
			conn.disconnect();
		}
	}

	private static Document parse(byte[] body) throws IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// parsers without these features (as on Android) do not load external entities
		}
		try {
			return factory.newDocumentBuilder()
					.parse(new java.io.ByteArrayInputStream(body));
		} catch (Exception e) {
			throw new IOException("unreadable answer", e);
		}
	}

	/** The text of the first child element named name, or null. */
	private static String text(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName()))
				return n.getTextContent();
		}
		return null;
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Standard base64 with padding (java.util.Base64 is missing on older Android releases). */
	private static String base64(byte[] data) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuilder b = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0)
					| (i + 2 < data.length ? data[i + 2] & 0xff : 0);
			b.append(abc.charAt(n >> 18 & 63)).append(abc.charAt(n >> 12 & 63));
			b.append(i + 1 < data.length ? abc.charAt(n >> 6 & 63) : '=');
			b.append(i + 2 < data.length ? abc.charAt(n & 63) : '=');
		}
		return b.toString();
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
