/*
 * Maps file-name extensions to a category constant and a MIME type, which FileAdapter uses to pick
 * an icon. The static block fills one lookup table keyed by extension, including an entry under
 * the null key. getFileType takes the text after the last dot of a path, lowercases it and looks
 * it up. When nothing matches, it returns a fresh unknown-type entry.
 */
package com.prisario.filemanager.mode;

import java.util.HashMap;

public class MediaFile {

	/**
	 * Categories read by FileAdapter to choose a row icon; FILE_TYPE_UNKNOWN covers both the
	 * listed generic binaries and unmatched extensions.
	 */
	public static final int FILE_TYPE_AUDIO = 1;
	public static final int FILE_TYPE_VIDEO = 2;
	public static final int FILE_TYPE_TEXT = 3;
	public static final int FILE_TYPE_IMAGE = 4;
	public static final int FILE_TYPE_APK = 5;
	public static final int FILE_TYPE_ZIP = 6;
	public static final int FILE_TYPE_UNKNOWN = 7;

	/**
	 * Keys are lowercase extensions without the dot; HashMap accepts a null key, which getFileType
	 * uses for paths that contain no dot.
	 */
	private static HashMap<String, MediaFileType> FILE_TYPE_MAP = new HashMap<String, MediaFileType>();

	/**
	 * Registering an extension a second time replaces the earlier entry, because put overwrites
	 * the mapping for an existing key.
	 */
	static void addFileType(String extension, int fileType, String mimeType) {
		FILE_TYPE_MAP.put(extension, new MediaFileType(fileType, mimeType));
	}

	static {
		addFileType("apk", FILE_TYPE_APK, "application/vnd.android.package-archive");
		addFileType("bin", FILE_TYPE_UNKNOWN, "application/octet-stream");
		addFileType("class", FILE_TYPE_UNKNOWN, "application/octet-stream");
		addFileType("exe", FILE_TYPE_UNKNOWN, "application/octet-stream");
		addFileType(null, FILE_TYPE_UNKNOWN, "*/*");

		addFileType("doc", FILE_TYPE_TEXT, "application/msword");
		addFileType("pdf", FILE_TYPE_TEXT, "application/pdf");
		addFileType("rtf", FILE_TYPE_TEXT, "application/rtf");
		addFileType("mpc", FILE_TYPE_TEXT, "application/vnd.mpohun.certificate");
		addFileType("msg", FILE_TYPE_TEXT, "application/vnd.ms-outlook");
		addFileType("pps", FILE_TYPE_TEXT, "application/vnd.ms-powerpoint");
		addFileType("ppt", FILE_TYPE_TEXT, "application/vnd.ms-powerpoint");
		addFileType("wps", FILE_TYPE_TEXT, "application/vnd.ms-works");
		addFileType("wpl", FILE_TYPE_TEXT, "application/vnd.ms-wpl");
		addFileType("js", FILE_TYPE_TEXT, "application/x-javascript");
		addFileType("htm", FILE_TYPE_TEXT, "text/html");
		addFileType("html", FILE_TYPE_TEXT, "text/html");
		addFileType("c", FILE_TYPE_TEXT, "text/plain");
		addFileType("conf", FILE_TYPE_TEXT, "text/plain");
		addFileType("cpp", FILE_TYPE_TEXT, "text/plain");
		addFileType("h", FILE_TYPE_TEXT, "text/plain");
		addFileType("java", FILE_TYPE_TEXT, "text/plain");
		addFileType("log", FILE_TYPE_TEXT, "text/plain");
		addFileType("prop", FILE_TYPE_TEXT, "text/plain");
		addFileType("rc", FILE_TYPE_TEXT, "text/plain");
		addFileType("sh", FILE_TYPE_TEXT, "text/plain");
		addFileType("txt", FILE_TYPE_TEXT, "text/plain");
		addFileType("xml", FILE_TYPE_TEXT, "text/plain");

		addFileType("jar", FILE_TYPE_ZIP, "application/java-archive");
		addFileType("tgz", FILE_TYPE_ZIP, "application/x-compressed");
		addFileType("gtar", FILE_TYPE_ZIP, "application/x-gtar");
		addFileType("gz", FILE_TYPE_ZIP, "application/x-gzip");
		addFileType("rar", FILE_TYPE_ZIP, "application/x-rar-compressed");
		addFileType("tar", FILE_TYPE_ZIP, "application/x-tar");
		addFileType("z", FILE_TYPE_ZIP, "application/x-compress");
		addFileType("zip", FILE_TYPE_ZIP, "application/zip");

		addFileType("amr", FILE_TYPE_AUDIO, "audio/amr");
		addFileType("awb", FILE_TYPE_AUDIO, "audio/amr-wb");
		addFileType("imy", FILE_TYPE_AUDIO, "audio/imelody");
		addFileType("mid", FILE_TYPE_AUDIO, "audio/midi");
		addFileType("xmf", FILE_TYPE_AUDIO, "audio/midi");
		addFileType("rtttl", FILE_TYPE_AUDIO, "audio/midi");
		addFileType("m4a", FILE_TYPE_AUDIO, "audio/mp4");
		addFileType("4a", FILE_TYPE_AUDIO, "audio/mp4a-latm");
		addFileType("m4b", FILE_TYPE_AUDIO, "audio/mp4a-latm");
		addFileType("m4p", FILE_TYPE_AUDIO, "audio/mp4a-latm");
		addFileType("mpga", FILE_TYPE_AUDIO, "audio/mpeg");
		addFileType("ogg", FILE_TYPE_AUDIO, "audio/ogg");
		addFileType("smf", FILE_TYPE_AUDIO, "audio/sp-midi");
		addFileType("mp2", FILE_TYPE_AUDIO, "audio/x-mpeg");
		addFileType("mp3", FILE_TYPE_AUDIO, "audio/x-mpeg");
		addFileType("m3u", FILE_TYPE_AUDIO, "audio/x-mpegurl");
		addFileType("wma", FILE_TYPE_AUDIO, "audio/x-ms-wma");
		addFileType("wmv", FILE_TYPE_AUDIO, "audio/x-ms-wmv");
		addFileType("rmvb", FILE_TYPE_AUDIO, "audio/x-pn-realaudio");
		addFileType("pls", FILE_TYPE_AUDIO, "audio/x-scpls");
		addFileType("wav", FILE_TYPE_AUDIO, "audio/x-wav");

		addFileType("bmp", FILE_TYPE_IMAGE, "image/bmp");
		addFileType("gif", FILE_TYPE_IMAGE, "image/gif");
		addFileType("jpeg", FILE_TYPE_IMAGE, "image/jpeg");
		addFileType("jpg", FILE_TYPE_IMAGE, "image/jpeg");
		addFileType("png", FILE_TYPE_IMAGE, "image/png");
		addFileType("wbmp", FILE_TYPE_IMAGE, "image/vnd.wap.wbmp");

		addFileType("3gp", FILE_TYPE_VIDEO, "video/3gpp");
		addFileType("3gpp", FILE_TYPE_VIDEO, "video/3gpp");
		addFileType("3g2", FILE_TYPE_VIDEO, "video/3gpp2");
		addFileType("3gpp2", FILE_TYPE_VIDEO, "video/3gpp2");
		addFileType("mp4", FILE_TYPE_VIDEO, "video/mp4");
		addFileType("mpg4", FILE_TYPE_VIDEO, "video/mp4");
		addFileType("mpe", FILE_TYPE_VIDEO, "video/mpeg");
		addFileType("mpeg", FILE_TYPE_VIDEO, "video/mpeg");
		addFileType("mpg", FILE_TYPE_VIDEO, "video/mpeg");
		addFileType("mov", FILE_TYPE_VIDEO, "video/quicktime");
		addFileType("m4u", FILE_TYPE_VIDEO, "video/vnd.mpegurl");
		addFileType("m4v", FILE_TYPE_VIDEO, "video/x-m4v");
		addFileType("asf", FILE_TYPE_VIDEO, "video/x-ms-asf");
		addFileType("avi", FILE_TYPE_VIDEO, "video/x-msvideo");
	}

	/**
	 * Pairs a category constant with a MIME type. Its fields are public and mutable, and each
	 * table entry is one shared instance returned by every lookup that hits it.
	 */
	public static class MediaFileType {
		public int fileType;
		public String mimeType;

		MediaFileType(int fileType, String mimeType) {
			this.fileType = fileType;
			this.mimeType = mimeType;
		}

		/**
		 * Builds a new instance on each call, so a caller can change it without touching the
		 * table.
		 */
		public final static MediaFileType getDefault() {
			return new MediaFileType(FILE_TYPE_UNKNOWN, "*/*");
		}
	}

	public static MediaFileType getFileType(String path) {
		int lastDot = path.lastIndexOf(".");
		String extension = null;
		if (lastDot < 0) {
			extension = null;
		} else {
			extension = path.substring(lastDot + 1).toLowerCase();
		}
		MediaFileType type = FILE_TYPE_MAP.get(extension);
		// A miss returns a new default instead of null, so callers always receive a type.
		if (type == null) {
			type = MediaFileType.getDefault();
		}
		return type;

	}

}
