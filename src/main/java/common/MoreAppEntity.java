/*
 * Holds one listed app's title, description and link as resource ids, plus an image file name that
 * getAppImage turns into an asset URL under more_app_img.
 */
package common;

public class MoreAppEntity {

	public String appImage;
	public int appTitle=0, appDesc=0;
	public int urlResource;
	
	public MoreAppEntity(int title, int desc, int url, String image)
	{
		this.appTitle = title;
		this.appDesc = desc;
		
		this.appImage = image;
		this.urlResource = url;
	}
	
	
	public String getAppImage() {
		return "file:///android_asset/more_app_img/" + appImage;
	}	
	
	
}
