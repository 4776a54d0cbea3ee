package com.evnevo.soccerexpressapps.response;

/**
 * App Version Response(allow App Version Check)
 */

public class VersionResponse extends BasicResponse {
	private static final long	serialVersionUID	= 1L;
	public String		vername; // Version Name
	public int		    code; // Current Exist Version
	/**
	 * Compared against code; the default 0 means no minimum version applies when the server leaves
	 * it out.
	 */
	public int		    minworkedversioncode; // Minimize working version
	public String		url; // new APK download URL Path
	public String		updatemsg; // Update message.
	public String		updateorexitmsg; // function called forced app upgrade
	// otherwise quit
	
	public VersionResponse() {
		// The strings start empty rather than null so callers can read them without a null check.
		vername = "";
		code = 0;
		minworkedversioncode = 0;
		url = "";
		updatemsg = "";
		updateorexitmsg = "";
	}
	
}
