/*
 * Reads an XML configuration file through jconfig into a static map from category name to a map of
 * that category's properties, and configures log4j from a properties file each time a logger is
 * requested. init(String) puts the application path in front of both file paths and then loads the
 * XML, while init() loads from whatever configUrl holds at the time. All state is static and
 * shared by every caller.
 */
package vg.core.configproxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jconfig.Configuration;
import org.jconfig.ConfigurationManager;
import org.jconfig.handler.XMLFileHandler;

public class ConfigProxy {
    public static String appPath = "";
    public static String configUrl = "conf/config.xml";
    public static String logConfig = "conf/log4j.properties";
    public static Map<String, Map<String, String>> categories = new HashMap<String, Map<String, String>>();
    
    public static void init(String appPath) {
        // For example, init("/opt/app") turns configUrl into "/opt/app/conf/config.xml".
        ConfigProxy.configUrl = appPath + "/" + ConfigProxy.configUrl;
        ConfigProxy.logConfig = appPath + "/" + ConfigProxy.logConfig;
        ConfigProxy.appPath = appPath;
        init();
    }
    
    public static void init() {
        XMLFileHandler handler = new XMLFileHandler();
        handler.setFile(new File(configUrl));
        ConfigProxy.loadCategories(handler);
    }
    
    public static Logger getLogger(String name) {
        // log4j is configured again from logConfig on every call, so init(String) must run first
        // for the path to resolve under appPath.
        PropertyConfigurator.configure(ConfigProxy.logConfig);
        return Logger.getLogger(name);
    }
    
    private static void loadCategories(XMLFileHandler handler) {
        try {
            // The file is first loaded as "root" to find its category names
            ConfigurationManager.getInstance().load(handler, "root");
            Configuration config = ConfigurationManager.getConfiguration("root");
            String[] categoryNames = config.getCategoryNames();
            
            // If there are no categories, the method returns and the categories map keeps any
            // entries it already had.
            if (categoryNames == null || categoryNames.length <= 0)
                return;
            
            for (String categoryName : categoryNames)
                ConfigProxy.categories.put(categoryName, ConfigProxy.loadCategory(handler, categoryName));
        } catch (Exception ex) {
            // Load errors are only printed, so categories may be partly filled and callers never
            // see an exception.
            System.err.println("Config.Error: " + ex.getMessage());
        }
    }
    
    private static Map<String, String> loadCategory(XMLFileHandler handler, String categoryName) {
        try {
            Map <String, String>category = new HashMap<String, String>();
            // Each category is loaded from the same handler under its own name, and properties
            // missing a value are read as an empty string.
            ConfigurationManager.getInstance().load(handler, categoryName);
            Configuration config = ConfigurationManager.getConfiguration(categoryName);
            String[] propertyNames = config.getPropertyNames(categoryName);
            
            if (propertyNames == null || propertyNames.length <= 0)
                return null;
            
            for (String propertyName : propertyNames)
                category.put(propertyName, config.getProperty(propertyName, "", categoryName));
            return category;
        } catch (Exception ex) {
            System.err.println("Config.Error: " + ex.getMessage());
        }
        return null;
    }
}
