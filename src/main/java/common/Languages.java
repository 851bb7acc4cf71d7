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
	 * Persisted in preferences; changing a value changes which language stored users get.
	 */
	public int value;
	/**
	 * Used as the asset folder name, for example "ENGLISH".
	 */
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
	 * Unknown values fall back to ENGLISH.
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
	 * Compares against resourceIdPrefix, ignoring case; no match gives ENGLISH.
	 */
	public static Languages getByLanguage(String name){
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
