/*
 * Holds the per-session state of the signed-in user. Profile fields are parsed from a JSON string
 * kept in preferences, static settings come from a web service, localized strings come from two
 * bundled JSON assets, and meal lists and calendar date selections are kept in memory.
 * loadUserInfo restores the profile and starts the settings fetch. saveCache and reStoreCache move
 * the meal cache and four date lists between these fields and preferences, and logout clears both
 * memory and stored keys. Font and string choice follow the isEnglish flag of the shared
 * PelretiaAppDelegate.userModel and the "lang" preference.
 */
package com.pelretia.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Environment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.utilis.Utils;
import com.dalsaren.pelretia.PelretiaAppDelegate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {

	
	public Context appDelegateContexts;
	public boolean isEnglish,isFromHome;

	/**
	 * Profile fields, replaced as a whole by loadUserInfo and saveUserInfo and read through
	 * getValue; the map object itself is swapped, so callers must not keep a reference to it.
	 */
	private HashMap<String, String> userData = new HashMap<String, String>();
	/**
	 * Filled asynchronously by getAppSettings, so it stays empty until the first successful
	 * callback arrives.
	 */
	public HashMap<String,String>userSettings=new HashMap<String, String>();
	public ArrayList<JSONObject>arrayMeals=new ArrayList<JSONObject>();
	public ArrayList<JSONObject>arraSoup=new ArrayList<JSONObject>();
	public ArrayList<JSONObject>arraSalad=new ArrayList<JSONObject>();
	public ArrayList<JSONObject>arraAppetizers=new ArrayList<JSONObject>();
	public ArrayList<JSONObject>arraSweets=new ArrayList<JSONObject>();	
	public ArrayList<ArrayList<JSONObject>>arrayAllSlider=new ArrayList<ArrayList<JSONObject>>();
	/**
	 * Persisted as one JSON object under the "_cache" preference by saveCache and read back by
	 * reStoreCache.
	 */
	public HashMap<String, String>cacheMealsData=new HashMap<String, String>();
	public HashMap<String, Boolean>mealselectioninfo=new HashMap<String, Boolean>();
	public HashMap<String, Boolean>mealselectioninfoold=new HashMap<String, Boolean>();

	/**
	 * The four date lists are declared as Object but must hold only String dates in the
	 * "yyy-MM-dd" pattern; saveCache casts each element to String, and a ClassCastException there
	 * ends the save silently at that list.
	 */
	public ArrayList<Object> selectedDate=new ArrayList<Object>();
	public ArrayList<Object> selectedOldDate=new ArrayList<Object>();
	public String orderId,planId;public int numberOfDays;
	public ArrayList<Object> calenderdates=new ArrayList<Object>();
	public ArrayList<Object> calenderOlddates=new ArrayList<Object>();
	public boolean isInRegister;
	
	
	
	
	/**
	 * Strings from LanguagePlist.json; mapLanguageOld holds strings from Language.json, and
	 * getString consults this map first.
	 */
	private HashMap<String, String> mapLanguage = new HashMap<String, String>();
	private HashMap<String, String> mapLanguageOld = new HashMap<String, String>();

	

	public String isGuestRamadan=null;
	/**
	 * A missing key and a key stored with a null value both give null.
	 */
	public String getValue(String item) {
		return (userData.containsKey(item)) ? userData.get(item) : null;
	}

	
	public Typeface getRegularFont() {
		// Reads isEnglish from the shared PelretiaAppDelegate.userModel, not from this instance.
		// Every call loads a new Typeface from assets, so callers should keep the result instead
		// of calling this per view.
		return (PelretiaAppDelegate.userModel.isEnglish) ? Typeface
				.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/MyriadPro-Regular.otf") : Typeface
				.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/GE_SS_ext_Medium_0.otf");
		
	}

	public Typeface getBoldFont() {
		
		return (PelretiaAppDelegate.userModel.isEnglish) ? Typeface
				.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/MyriadPro-Bold.otf") : Typeface
				.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/GE_SS_Text_Bold_0.otf");
		
	}

	/**
	 * English uses the Utils condensed-bold helper, while Arabic loads the same Light asset that
	 * getItFont and getCondItFont also use.
	 */
	public Typeface getSemiBoldFont() {
		return (PelretiaAppDelegate.userModel.isEnglish) ? Utils
				.getTypeFace_MyriadPro_BoldCond_1(appDelegateContexts)
				: Typeface.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/GE_SS_Text_Light_0.otf");
	}

	public Typeface getItFont() {
		
		return (PelretiaAppDelegate.userModel.isEnglish) ? Typeface
				.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/MyriadPro-It.otf") : Typeface.createFromAsset(
				appDelegateContexts.getAssets(), "fonts/GE_SS_Text_Light_0.otf");
		
	}

	public Typeface getCondItFont() {
		return (PelretiaAppDelegate.userModel.isEnglish) ? Utils
				.getTypeFace_MyriadPro_BoldCondIt_1(appDelegateContexts)
				: Typeface.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/GE_SS_Text_Light_0.otf");
	}

	public Typeface getCondFont() {
		return (PelretiaAppDelegate.userModel.isEnglish) ? Utils
				.getTypeFace_MyriadPro_Cond_1(appDelegateContexts) : Typeface
				.createFromAsset(appDelegateContexts.getAssets(),
						"fonts/GE_SS_ext_Medium_0.otf");
	}

	
	/**
	 * Lookup order is newer map, then older map, then "". For example, a key present in both files
	 * returns the LanguagePlist.json text, and an unknown key yields an empty string rather than
	 * null, so views show nothing instead of failing.
	 */
	public String getString(String key) {
		try {
		
if(mapLanguage.containsKey(key)){
	return mapLanguage.get(key);
}
if(mapLanguageOld.containsKey(key)){
	return mapLanguageOld.get(key);
}
else{
	return "";
}
		} catch (Exception e) {

			return "";

		}

	}

	/**
	 * Refreshes the older map first, so both maps are reloaded for the same language in one call.
	 * A "lang" preference equal to "EN" in any case selects the "EN" object, and every other value
	 * selects "Ar".
	 */
	public void loadLanguage(Context context) {
		
		
		loadLanguageOld(context);
		
		try {
			// Cleared before reading, so a failed read or parse leaves the map empty rather than
			// holding strings from the previous language.
			mapLanguage.clear();
			InputStream is = context.getAssets().open(
			"LanguagePlist.json");
			// The buffer is sized from available() and filled by a single read call, with the
			// whole asset decoded as UTF-8.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");

			JSONObject languageObj = new JSONObject(json);
			
			
			if ((Utils.getUserPrefernce(context, "lang")
					.equalsIgnoreCase("EN"))) {

				
				mapLanguage.putAll(Utils
						.toMap((languageObj.getJSONObject("EN"))));
				
			} else {

				mapLanguage.putAll(Utils
						.toMap(languageObj.getJSONObject("Ar")));
				
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Same steps as loadLanguage but for Language.json, filling the fallback map that getString
	 * checks second.
	 */
	public void loadLanguageOld(Context context) {

		try {
			mapLanguageOld.clear();
			InputStream is = context.getAssets().open(
					"Language.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");

			JSONObject languageObj = new JSONObject(json);
			
			
			if ((Utils.getUserPrefernce(context, "lang")
					.equalsIgnoreCase("EN"))) {

				mapLanguageOld.putAll(Utils
						.toMap((languageObj.getJSONObject("EN"))));
				
			} else {

				mapLanguageOld.putAll(Utils
						.toMap(languageObj.getJSONObject("Ar")));
				
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Starts an asynchronous request and returns at once; the callback, not this method, updates
	 * userSettings.
	 */
	public void getAppSettings(){
	    AQuery aq=new AQuery(appDelegateContexts);

		aq.ajax("http://203.0.113.10/services/service.svc/getStaticContent",
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {

						super.callback(url, object, status);
						// On a transport error or a null body, the previous settings are kept
						// unchanged.
						if (status.getError() == null) {
							if (object == null)
								return;
							try {
								// Clearing happens before parsing, so a response lacking
								// "getStaticContentResult" leaves userSettings empty, and the
								// exception is swallowed.
								userSettings.clear();
								userSettings.putAll(Utils
										.toMap((object.getJSONObject("getStaticContentResult"))));
								
							} catch (Exception e) {
								
							}

						}

					}

				});		
	}
	
	/**
	 * Resets the login and registration flags both in preferences and in memory, then empties the
	 * in-memory profile, meal cache and date lists. clearCache removes the stored copies, so a
	 * later reStoreCache finds no "_cache" and restores nothing. Meal lists and selection maps are
	 * not touched here.
	 */
	public void logout(){
	     isInRegister=false;
	    Utils.setBooleanPrefernce(appDelegateContexts, "login", false);
		Utils.setUserPrefernce(appDelegateContexts, "info", null);
		Utils.setBooleanPrefernce(appDelegateContexts, "isInRegister", false);
		userData.clear();
		
		calenderdates.clear();
		calenderOlddates.clear();
		cacheMealsData.clear();
		selectedDate.clear();
		selectedOldDate.clear();
		clearCache();
	}
	
	
	/**
	 * The settings fetch starts first and runs in the background, so userSettings may still be
	 * empty when this returns.
	 */
	public void loadUserInfo() {
	    
	    getAppSettings();
	    
		if (Utils.getUserPrefernce(appDelegateContexts, "info") != null) {
			try {
			    // If the stored JSON fails to parse, userData has already been cleared and stays
			    // empty, and isInRegister keeps its current value because that read is skipped.
			    userData.clear();
				userData = Utils.toMap(new JSONObject(Utils.getUserPrefernce(
						appDelegateContexts, "info")));
				isInRegister=Utils.getBooleanPrefernce(appDelegateContexts, "isInRegister");
				
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Stores the raw string first and then re-parses it from preferences. Invalid JSON leaves
	 * userData unchanged while the preference still holds the invalid string.
	 */
	public void saveUserInfo(String info){
		Utils.setUserPrefernce(appDelegateContexts, "info", info);
		try {
			userData = Utils.toMap(new JSONObject(Utils.getUserPrefernce(
					appDelegateContexts, "info")));
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Changes memory only; the next loadUserInfo or saveUserInfo replaces userData from
	 * preferences and drops this value.
	 */
	public void replaceValue(String key, String value) {
		userData.put(key, value);
	}
	
	/**
	 * Runs only when a "_cache" entry exists. Any exception stops the remaining steps silently, so
	 * later date lists keep whatever they held before.
	 */
	public void reStoreCache(){
		   try {
		       if(Utils.getUserPrefernce(appDelegateContexts, "_cache")!=null)
          {
		      cacheMealsData=Utils.toMap(new JSONObject(Utils.getUserPrefernce(
                     appDelegateContexts, "_cache")));
		      Set<String> calDates=Utils.getArrayOfSet(appDelegateContexts,"cal_dates");
		      
              calenderdates.clear();
              // Stored sets carry no order, so each restored list is sorted by date again here.
              calenderdates.addAll(sortDates(new ArrayList<String>(calDates)));
		      
              Set<String> calOLDDates=Utils.getArrayOfSet(appDelegateContexts,"cal_old_dates");
                   calenderOlddates.clear();
                   
                   calenderOlddates.addAll(sortDates(new ArrayList<String>(calOLDDates)));
                   
                   selectedDate.clear();
                   
                   Set<String> selDates=Utils.getArrayOfSet(appDelegateContexts,"selected_dates");
                   selectedDate.addAll(sortDates(new ArrayList<String>(selDates)));
                   
                   
                   Set<String> selOLdDates=Utils.getArrayOfSet(appDelegateContexts,"selected_old_dates");
                   selectedOldDate.clear();
                   selectedOldDate.addAll(sortDates(new ArrayList<String>(selOLdDates)));
               
          }
		      
            } catch (Exception e) {
                
            }
		
	}
	
	/**
	 * Removes the five stored keys written by saveCache; in-memory fields are not touched.
	 */
	public void clearCache(){
	    Utils.setArrayPrefernce(appDelegateContexts, "cal_dates", null);
	    Utils.setArrayPrefernce(appDelegateContexts, "cal_old_dates", null);
	    Utils.setArrayPrefernce(appDelegateContexts, "selected_dates", null);
	    Utils.setArrayPrefernce(appDelegateContexts, "selected_old_dates", null);
	    Utils.setArrayPrefernce(appDelegateContexts, "_cache", null);
	}
	
	/**
	 * Writes the meal map as JSON, then copies each date list into a String list, sorts it and
	 * stores it as a HashSet. The set drops both the sort order and duplicates; for example, a
	 * list holding the same date twice is stored with one copy. This is why reStoreCache sorts
	 * again after reading.
	 */
	public void saveCache()
	     {
	    try
        {
	        // The JSONObject is built from a map of strings, so cacheMealsData round-trips through
	        // Utils.toMap in reStoreCache.
	        JSONObject jsonObject = new JSONObject(cacheMealsData);
    
            
            Utils.setUserPrefernce(appDelegateContexts, "_cache", jsonObject.toString());
            ArrayList<String>arrayDates=new ArrayList<String>();
            
            
            for (Object obj : calenderdates) {
                arrayDates.add((String)obj);
            }
            
          Collections.sort(arrayDates, new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    
                      // A new formatter is created on every comparison. A string that cannot be
                      // parsed compares as equal to everything, so it is not moved reliably, and
                      // only a stack trace is printed.
                      SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd");
                    try {
                        
                            Date d1 = df.parse(lhs);
                            
                               Date d2 = df.parse(rhs);
                
                    
                            return d1.compareTo(d2);
                    } catch (ParseException e) {
                        
                        e.printStackTrace();
                    }
                 
                    
                    
                    return 0;
                }
            });
          

      
            Set<String> setArrayDates = new HashSet<String>();
            
            setArrayDates.addAll(arrayDates);

            
            Utils.setArrayPrefernce(appDelegateContexts, "cal_dates", setArrayDates);

            
            
            ArrayList<String>arrayoldDates=new ArrayList<String>();
            for (Object obj : calenderOlddates) {
                arrayoldDates.add((String)obj);
            }
            
            // Same date ordering as above, applied to the older calendar dates before they are
            // stored under "cal_old_dates".
            Collections.sort(arrayoldDates, new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    
                    
                    SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd");
                    
                    
                    try {
                        Date d1 = df.parse(lhs);
                               Date d2 = df.parse(rhs);
                      
                            return d1.compareTo(d2);
                    } catch (ParseException e) {
                        
                        e.printStackTrace();
                    }
                 
                    return 0;
                }
            });
            
            Set<String> setarrayoldDates = new HashSet<String>();
            
            setarrayoldDates.addAll(arrayoldDates);

            
            Utils.setArrayPrefernce(appDelegateContexts, "cal_old_dates", setarrayoldDates);

            
            ArrayList<String>arrayselectedDates=new ArrayList<String>();
            for (Object obj : selectedDate) {
                arrayselectedDates.add((String)obj);
            }
            
            
            // Same date ordering, applied to the selected dates before they are stored under
            // "selected_dates".
            Collections.sort( arrayselectedDates, new Comparator<String>(){
                public int compare(String lhs, String rhs) {
                    
                    
                SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd");
                
                
                try {
                    Date d1 = df.parse(lhs);
                           Date d2 = df.parse(rhs);
                  
                        return d1.compareTo(d2);
                } catch (ParseException e) {
                    
                    e.printStackTrace();
                }
             
                return 0;
            }
            }
            
);
            
            Set<String> setarrayselectedDates = new HashSet<String>();
            
            setarrayselectedDates.addAll(arrayselectedDates);

            
            Utils.setArrayPrefernce(appDelegateContexts, "selected_dates", setarrayselectedDates);

            
            
            ArrayList<String>arrayselectedolDates=new ArrayList<String>();
            for (Object obj : selectedOldDate) {
                arrayselectedolDates.add((String)obj);
            }
            
            // Same date ordering, applied to the older selected dates before they are stored under
            // "selected_old_dates".
            Collections.sort(arrayselectedolDates, new Comparator<String>(){
            public int compare(String lhs, String rhs) {
                
                
            SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd");
            
            
            try {
                Date d1 = df.parse(lhs);
                       Date d2 = df.parse(rhs);
              
                    return d1.compareTo(d2);
            } catch (ParseException e) {
                
                e.printStackTrace();
            }
         
            return 0;
        }
        }
        
);
            Set<String> setarrayselectedolDates = new HashSet<String>();
            
            setarrayselectedolDates.addAll(arrayselectedolDates);

            
            Utils.setArrayPrefernce(appDelegateContexts, "selected_old_dates", setarrayselectedolDates);

            
          
        }
	    catch (Exception e) {
        }

	     }
	
	
	/**
	 * Appends data and a newline to a file named filename plus ".txt" at the root of external
	 * storage, creating the file first if it is absent. Failures are only printed, and
	 * try-with-resources closes the writer on both the normal path and the error path.
	 */
	public void writeFileAsText(String data,String filename)
	{

	    File logFile = new File(Environment.getExternalStorageDirectory()
                 .getAbsolutePath()+"/", filename+".txt");

        if (!logFile.exists()) {
             try {
                logFile.createNewFile();
             }
             catch (IOException e) {
                   e.printStackTrace();
             }
        }
        // true to append to the file
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
                           true))) {
              buf.append(data);
              buf.newLine();
        }
             catch (IOException e) {
                    e.printStackTrace();
              }
               
	}

	
	
	/**
	 * Sorts the given list in place and returns that same list. One formatter, held by the
	 * comparator, serves the whole sort.
	 */
	public  ArrayList<String> sortDates(ArrayList<String> dateStrings) {

        try {
            Collections.sort(dateStrings, new Comparator<String>() {

                DateFormat f = new SimpleDateFormat("yyy-MM-dd");

                @Override
                public int compare(String o1, String o2) {
                    try {
                        return f.parse(o1).compareTo(f.parse(o2));
                    } catch (ParseException e) {
                        // An unparseable entry aborts the sort with IllegalArgumentException,
                        // which the outer catch prints. The list is still returned, and its order
                        // is then not guaranteed.
                        throw new IllegalArgumentException(e);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateStrings;

    }
	
}
