package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import osho.com.zentarot.R;

public class BaseLocal {
	
	public static String TAG = "Local";
	/**
	 * The single instance created by shared(). It is a Local, so Local's methods are available on
	 * it.
	 */
	public static Local local = null;
	/**
	 * Shared by every instance, and null until getCurrentLanguage or setCurrentLanguage sets it.
	 */
	public static Languages currentLanguage = null;
	public Context context;
	
	public static final String PREF_FILE_NAME = "PrefFile";
	public static final String PREF_language = "local-lng";
	
	//App is used to load correct data tarot card, image, text
	public int OZT_APP = 1;
	public int OTT_APP = 2;
    public int BUDDHA_APP = 3;
	/**
	 * Picks the asset folder in getFolderForAppLanguage, with OZT_APP as the default.
	 */
	public int APP_NAME = OZT_APP;


	public void setCurrentLanguage(Languages language, Context context){
		currentLanguage = language;
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Stores the numeric value, which getStoredLanguage maps back through getByValue. commit
	    // writes synchronously, so the value is saved before configureLanguage runs.
	    editor.putInt(PREF_language, currentLanguage.value);
	    editor.commit();
	    Local.shared().configureLanguage();
	}
	
	public Languages getCurrentLanguage(Context context) {
		// Preferences are read only on the first call. Later calls return the cached value,
		// whatever context is passed.
		if(currentLanguage == null){
			currentLanguage = getStoredLanguage(context);
		}
		return currentLanguage;
	}
	
	public Languages getStoredLanguage(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		Locale locale = Locale.getDefault(); 
		Log.d(TAG, "Device current language " + locale.getLanguage());
		//Check if the language is supported by the application
		int intLang = Languages.getByLanguage(locale.getLanguage()).value;
		// A stored choice wins over the device locale. Example: a device set to "de" with nothing
		// stored defaults to GERMAN's value 4, and an unsupported code defaults to ENGLISH's 1.
		int intFinalLanguage = settings.getInt(PREF_language, intLang);
		return Languages.getByValue(intFinalLanguage);
	}
	
	public static Local shared(){
		if(local == null){
			local = new Local();
		}
		return local;
	}	
	
	public int getResourceId(String name, String type) {
		//Try to find the resource using the current selected language
		int resourceId = context.getResources().getIdentifier(currentLanguage.resourceIdPrefix + "_" + name, type, context.getPackageName());
		if(resourceId == 0){
			//If not found try to use the default English,
			resourceId = context.getResources().getIdentifier(Languages.ENGLISH.resourceIdPrefix + "_" + name, type, context.getPackageName());
		}
		if(resourceId == 0) {
			Log.d(TAG, "Resource not found " + name + " - Type " + type);
		}
		return resourceId;
	}
	
	public int getTabBarResource(){
		return getResourceId("tabbar_text", "array");
	}
	public int getTabBarImages(){
		return R.array.tabbar_image;
	}

	public int getSubTabBarResource(){
		return getResourceId("sub_tabbar_text", "array");
	}
	
	public int getSubTabBarImages(){
		return R.array.sub_tabbar_image;
	}
	
	public String[] getScreenTitleArray(){
		String[] screenTitleList = context.getResources().getStringArray(getResourceId("screen_title_text", "array"));
		return screenTitleList;
	}

	public int getGuideTextResource(){
		return getResourceId("guide_text", "array");
	}
	
	public int getGuideImageResource(){
		return R.array.guide_image;
	}
	
	public int getQuickReadingListNameResource(){
		return getResourceId("quick_reading_text", "array");
	}
	
	public int getQuickReadingListImageResource(){
		return R.array.quick_reading_image;
	}
	
	public int getReadingListNameResource(){
		return getResourceId("reading_text", "array");
	}
	
	public int getReadingListImageResource(){
		return R.array.reading_image;
	}
	
	public int getAllCardNameResource(){
		return getResourceId("all_card_name", "array");
	}
	
	public int getAllCardThumbImageResource(){
		return R.array.all_card_thumb;
	}
	public int getAllCardMainImageResource(){
		return R.array.all_card_image;
	}
	
	public String[] getShareDialogItems(){
		return context.getResources().getStringArray(getResourceId("social_share_title_text", "array"));
	}
	public String getFileAssetPathForGuideText(int indexNumber, boolean isSplFile){
		String fileName = "";
		// Index 3 with isSplFile gives the HTML page, such as
		// OZT/ENGLISH/UserGuide/SuggestedReadings_ENG.html. Otherwise the 0-based index becomes a
		// 1-based name, so index 0 gives Guide_ENG_1.txt.
		if(indexNumber == 3 && isSplFile){
		// Suggested file
			fileName = "SuggestedReadings_" + currentLanguage.filePrefix + ".html";
			return getFolderForAppLanguage() + Local.currentLanguage.name + "/UserGuide/" + fileName;
		}else{
			fileName = "Guide_" + currentLanguage.filePrefix  + "_"  + (indexNumber+1) + ".txt";
			return getFolderForAppLanguage() + Local.currentLanguage.name + "/UserGuide/" + fileName;
		}
	}
	public String getFileAssetPathForCardText(int index){
		// Card files are numbered from 1, so index 4 in ENGLISH gives
		// OZT/ENGLISH/CardText/5_ENG.txt.
		String fileName = (index+1)  + "_" + currentLanguage.filePrefix  + ".txt";
		return getFolderForAppLanguage() + Local.currentLanguage.name + "/CardText/" + fileName;
	}
	public String getFileAssetPathForCardCommentaryText(int index){
		String fileName = (index+1) + "_" + currentLanguage.filePrefix + "_c.txt";
		return getFolderForAppLanguage() + Local.currentLanguage.name + "/CardCommentary/" + fileName;
	}

    public String getFileAssetPathForCardSutraText(int index){
        // The file name matches the commentary file's name, and only the CardSutra folder tells
        // the two apart.
        String fileName = (index+1) + "_" + currentLanguage.filePrefix + "_c.txt";
        return getFolderForAppLanguage() + Local.currentLanguage.name + "/CardSutra/" + fileName;
    }

	public String getFileAssetPathForLayoutText(int index){
		// Index 0 gives Layout_ENG_1.txt under the LayoutText folder.
		String fileName = "Layout_"	+ currentLanguage.filePrefix  + "_"   + (index+1) + ".txt";
		return getFolderForAppLanguage() + Local.currentLanguage.name + "/LayoutText/" + fileName;
	}
	
	public String getCopyRightText(){
		return context.getResources().getString(getResourceId("copyright", "string"));
	}
	
	public String getNoFavoriteTextTitle(){
		return context.getResources().getString(getResourceId("label_empty_favorite_title", "string"));
	}
	public String getNoFavoriteTextDetail(){
		return context.getResources().getString(getResourceId("label_empty_favorite_message", "string"));
	}
	
	public String getLayoutViewInstructionTitle(){
		return context.getResources().getString(getResourceId("layout_instruction", "string"));
	}
	
	public String getLayoutViewDescription(){
		return context.getResources().getString(getResourceId("layout_description", "string"));
	}
	
	public String getShareDialogTitle(){
		return context.getResources().getString(getResourceId("alert_social", "string"));
	}
	/**
	 * A file missing for the current language is read from the English folder instead. Returns
	 * "" on any other failure. Every line, the last one too, ends with "\n".
	 */
	public String getFileContent(String fileName){

		String line = "";
		InputStream is = null;
		try {
			// Example of the fallback: OZT/ITALIAN/CardText/5_ITAN.txt becomes
			// OZT/ENGLISH/CardText/5_ENG.txt. If that open also fails, the outer catch returns "".
			try {
				is = context.getAssets().open(fileName);
			} catch (IOException e) {
				//If not found try to use the default English, as getResourceId does
				is = context.getAssets().open(fileName.replace("/" + currentLanguage.name + "/", "/" + Languages.ENGLISH.name + "/")
						.replace("_" + currentLanguage.filePrefix, "_" + Languages.ENGLISH.filePrefix));
			}
			
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			if (is != null) {
				// An empty file gives null here, so the replace throws and the method returns "".
				line = reader.readLine();
				// Strips a byte order mark read as text
				line = line.replace("\ufeff" ,"");
				sb.append(line + "\n");
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			}
			is.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (is != null) is.close();
			} catch (IOException closeFailed) {
			}
		}
		return "";
	}	
	
	public String getFolderForAppLanguage(){
		String nameStr = "";
		// Returns "" when APP_NAME matches none of the three, so paths then start at the language
		// folder.
		if(APP_NAME == OZT_APP){
			nameStr = "OZT/";
		}
		
		else if(APP_NAME == OTT_APP){
			nameStr = "OTT/";
		}
        else if(APP_NAME == BUDDHA_APP){
            nameStr = "BUDDHA/";
        }
		
		return nameStr;
	}
	
	/**
	 * Empty in this class, and called after each language change.
	 */
	public void configureLanguage(){}
}
