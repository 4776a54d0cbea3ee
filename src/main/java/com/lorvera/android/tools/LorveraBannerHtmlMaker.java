/*
 * Generates a self-contained HTML page that creates one image from JavaScript, places it inside a
 * link, and scales it to fit while keeping its aspect ratio. make escapes the image URL for a
 * JavaScript string literal and the link for an HTML attribute before splicing them in. It then
 * chooses between a page with fixed target dimensions and a page that measures the document body
 * at runtime.
 */
package com.lorvera.android.tools;

public class LorveraBannerHtmlMaker {
	/**
	 * Escapes the five HTML-special characters so the value cannot close the double-quoted href
	 * attribute; e.g. a&b"c becomes a&amp;b&quot;c. A null input stays null.
	 */
	private static String escapeHtmlAttribute(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJsString(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String make(String _imgUrl, String _href, int width, int height) {
		_imgUrl = escapeJsString(_imgUrl);
		_href = escapeHtmlAttribute(_href);
		String innerWidth = "-1";
		String innerHeight = "-1";
		// The fixed-size page is chosen only when both size strings parse to positive numbers;
		// otherwise the page sizes the image from document.body.
		if(Integer.parseInt(innerWidth) > 0 && Integer.parseInt(innerHeight) > 0){

			String hrefHead = "";
			String hrefFoot = "";
			if (_href != null) {
				hrefHead = "<a id=\"hotmobimg\" name=\"hotmobimg\" href=\""
						+ _href + "\">";
				hrefFoot = "</a>";
			}

			String script = "<script language=\"javascript\"> " +
					"var img; " +
					"var imageOrgWidth; " +
					"var imageOrgHeight; " +
					"function resize() { " +
					"var innerWidth = " + innerWidth + "; " +
					"var innerHeight = " + innerHeight + "; " +
					"var imageWidth = imageOrgWidth; " +
					"var imageHeight = imageOrgHeight; " +
					"var guessWidth = 0; " +
					"var guessHeight = 0; " +
					"var rate = innerWidth/imageWidth; " +
					"guessWidth = innerWidth; " +
					"guessHeight = imageHeight*rate; " +
					"if(guessHeight > innerHeight) { " +
					"var rate2 = innerHeight/imageHeight; " +
					"guessWidth = imageWidth*rate2; " +
					"guessHeight = innerHeight; " +
					"} " +
					"document.getElementById(\"img1\").style.width = guessWidth; " +
					"document.getElementById(\"img1\").style.height = guessHeight; } " +
					"window.onload = function() { " +
					"img = new Image(); " +
					"img.src = \"" + _imgUrl + "\"; " +
					"img.id = \"img1\"; " +
					"img.name = \"img1\"; " +
					"img.onload = function() { " +
					"imageOrgWidth = img.width; " +
					"imageOrgHeight = img.height; document.getElementById(\"hotmobimg\")" +
					".appendChild(img); " +
					"resize(); " +
					"} " +
					"}" +
					"</script>";
			
			String returnHtml = "<html>"
					+ script
					+ "<body onresize=\"resize()\" style=\"background-color:#FFFFFF;overflow:hidden;padding:0;margin:0;\" width= \"100&#37;\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100&#37;\" height=\"100&#37;\" align=\"center\" valign=\"center\"><tr><td><center>"
					+ hrefHead
					+ hrefFoot
					+ "</center></td></tr></table></body></html>";

			return returnHtml;
		
		}else{
			
			String hrefHead = "";
			String hrefFoot = "";
			// The anchor carries id hotmobimg; the image onload handler appends the image into
			// that element, so the picture becomes the link's content.
			if (_href != null) {
				hrefHead = "<a id=\"hotmobimg\" name=\"hotmobimg\" href=\""
						+ _href + "\">";
				hrefFoot = "</a>";
			}

			// resize() first scales the image to the body width, then, if that makes it too tall,
			// scales it to the body height instead. For example, a 100x300 image in a 320x480 body
			// first gives 320x960, which is too tall, so rate2 = 1.6 and the result is 160x480.
			String script = "<script language=\"javascript\"> " +
					"var img; " +
					"var imageOrgWidth; " +
					"var imageOrgHeight; " +
					"function resize() { " +
					"var innerWidth = document.body.clientWidth; " +
					"var innerHeight = document.body.clientHeight; " +
					"var imageWidth = imageOrgWidth; " +
					"var imageHeight = imageOrgHeight; " +
					"var guessWidth = 0; " +
					"var guessHeight = 0; " +
					"var rate = innerWidth/imageWidth; " +
					"guessWidth = innerWidth; " +
					"guessHeight = imageHeight*rate; " +
					"if(guessHeight > innerHeight) { " +
					"var rate2 = innerHeight/imageHeight; " +
					"guessWidth = imageWidth*rate2; " +
					"guessHeight = innerHeight; " +
					"} " +
					"document.getElementById(\"img1\").style.width = guessWidth; " +
					"document.getElementById(\"img1\").style.height = guessHeight; } " +
					"window.onload = function() { " +
					"img = new Image(); " +
					"img.src = \"" + _imgUrl + "\"; " +
					"img.id = \"img1\"; " +
					"img.name = \"img1\"; " +
					"img.onload = function() { " +
					"imageOrgWidth = img.width; " +
					"imageOrgHeight = img.height; document.getElementById(\"hotmobimg\")" +
					".appendChild(img); " +
					"resize(); " +
					"} " +
					"}" +
					"</script>";

			// The image's natural size is known only after img.onload, so resize first runs there.
			// Body onresize reruns it, and the full-size table centers the result.
			String returnHtml = "<html>"
					+ script
					+ "<body onresize=\"resize()\" style=\"background-color:#FFFFFF;overflow:hidden;padding:0;margin:0;\" width= \"100&#37;\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100&#37;\" height=\"100&#37;\" align=\"center\" valign=\"center\"><tr><td><center>"
					+ hrefHead
					+ hrefFoot
					+ "</center></td></tr></table></body></html>";

			return returnHtml;
			
		}
		
	}
}
