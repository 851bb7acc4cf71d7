/*
 * Lists the supported languages, each with a stored numeric value, a folder name, a file-name
 * prefix and a resource-name prefix. It looks a language up by value or by language code, falling
 * back to ENGLISH.
 */
package common;

public enum Languages {
	ENGLISH(1, "ENGLISH","ENG","en"),
	ITALIAN(2, "ITALIAN","ITAN","it"), 
	SPANISH(3, "SPANISH","SPAN","es"),  
	GERMAN(4, "GERMAN","GERM","ge"),
	JAPANESE(5, "JAPANESE", "JPAN", "jp"),
	FRENCH(6, "FRENCH","FREN","fr"),
	CHINESETRADITIONAL(7, "CHINESETRADITIONAL","CHITRD","ch"),
	GREEK(8, "GREEK","GREEK","gk"),
	RUSSIAN(9, "RUSSIAN","RSAN","ru"),
	DUTCH(10, "DUTCH","DTCH","du"),
	HINDI(11, "HINDI","HIND","hi"),
	PORTUGUESE(12, "PORTUGUESE","PORT","po");
	
	/**
	 * Kept in preferences as the saved choice, and turned back into a language by getByValue.
	 */
	public int value;
	public String name;
	public String filePrefix;
	public String resourceIdPrefix;
	
	private Languages(int value, String name, String filePrefix, String resourceIdPrefix) {
		this.value = value;
		this.name = name;
		this.filePrefix = filePrefix;
		this.resourceIdPrefix = resourceIdPrefix;
	}
	
	/**
	 * Any unmatched value, such as 0, gives ENGLISH.
	 */
	public static Languages getByValue(int value){
		Languages lang = Languages.ENGLISH; 
		for(Languages l : Languages.values()){
			if(l.value == value) {
				lang = l;
				break;
			}
			
		}
		return lang;
	}
	
	/**
	 * Compares against resourceIdPrefix, ignoring case; no match gives ENGLISH. A device's ISO 639
	 * code that differs from the prefix is first mapped to it, so "de" gives GERMAN.
	 */
	public static Languages getByLanguage(String name){
		String[] isoCodes = {"de", "ge", "ja", "jp", "zh", "ch", "el", "gk", "nl", "du", "pt", "po"};
		// isoCodes holds pairs: each even slot is a device code and the next slot is the prefix it
		// becomes, so "ja" becomes "jp" and then JAPANESE.
		for (int i = 0; i < isoCodes.length; i += 2) {
			if (isoCodes[i].equalsIgnoreCase(name)) name = isoCodes[i + 1];
		}
		Languages lang = Languages.ENGLISH; 
		for(Languages l : Languages.values()){
			if(l.resourceIdPrefix.equalsIgnoreCase(name)) {
				lang = l;
				break;
			}
			
		}
		return lang;
	}
}
