/*
 * Writes FOP's global Configuration. The base and font directories come from AppConfig, and one
 * font, KAIU, is registered under the family name kaiu in two triplets, normal and bold, with the
 * files kaiu.xml and kaiu.ttf. Later FOP runs in the same process see these settings.
 */
package com.garsazo.robomail.util;

import java.util.Vector;

import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.FontInfo;
import org.apache.fop.configuration.FontTriplet;

import com.garsazo.robomail.data.AppConfig;

public class FopConfigurator
{
  public FopConfigurator() {}
  
  public static void configureFop()
  {
    Configuration.put("baseDir", AppConfig.getPath("APP_PATH"));
    Configuration.put("fontBaseDir", AppConfig.getPath("resource"));
    
    Vector fonts = new Vector();
    Vector triplets = new Vector();
    
    triplets.add(new FontTriplet("kaiu", "normal", "normal"));
    triplets.add(new FontTriplet("kaiu", "bold", "normal"));
    fonts.add(new FontInfo("KAIU", "kaiu.xml", true, triplets, "kaiu.ttf"));
    Configuration.put("fonts", fonts);
  }
}
