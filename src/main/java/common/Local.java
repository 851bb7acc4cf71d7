/*
 * Maps a layout type number either to the resource array holding that layout's card numbers or to
 * the localized array of its descriptions. Each type is compared against integer resources in
 * turn. A value matching none of them falls through to the paradox layout's resources.
 */
package common;

import osho.com.zentarot.R;

public class Local extends BaseLocal{	
	
	public int getLayoutNumberArray(int type){
		if(type == context.getResources().getInteger(R.integer.layout_relating))
            return R.array.layout_number_the_relating;

		if(type == context.getResources().getInteger(R.integer.layout_the_diamond))
            return R.array.layout_number_the_diamond;

		if(type == context.getResources().getInteger(R.integer.layout_the_flying_bird))
            return R.array.layout_number_the_flying_bird;

		if(type == context.getResources().getInteger(R.integer.layout_the_key))
            return R.array.layout_number_the_key;

		if(type == context.getResources().getInteger(R.integer.layout_the_celtic_cross))
	        return R.array.layout_number_the_celtic_cross;

		if(type == context.getResources().getInteger(R.integer.layout_the_mirror))
	        return R.array.layout_number_the_mirror;

        // Reached both for the paradox type and for every unmatched value, so an unknown type
        // still gets the paradox array.
        return R.array.layout_number_the_paradox;
	}
	
		
	/**
	 * Descriptions go through getResourceId, so they carry the language prefix with the English
	 * fallback, and the result is 0 if neither exists.
	 */
	public int getLayoutDescriptionResource(int type) {
        if(type == context.getResources().getInteger(R.integer.layout_relating))
            return getResourceId("layout_description_relating", "array");

        if(type == context.getResources().getInteger(R.integer.layout_the_diamond))
            return getResourceId("layout_description_the_diamond", "array");

        if(type == context.getResources().getInteger(R.integer.layout_the_flying_bird))
            return getResourceId("layout_description_the_flying_bird", "array");

        if(type == context.getResources().getInteger(R.integer.layout_the_key))
            return getResourceId("layout_description_the_key", "array");

        if(type == context.getResources().getInteger(R.integer.layout_the_celtic_cross))
            return getResourceId("layout_description_the_celtic_cross", "array");

        if(type == context.getResources().getInteger(R.integer.layout_the_mirror))
            return getResourceId("layout_description_the_mirror", "array");

        return getResourceId("layout_description_the_paradox", "array");
	}
}
