/*
 * Loads configuration through ConfigProxy, prints each category with its properties, then logs how
 * many categories were read.
 */
import java.util.Map;

import vg.core.configproxy.ConfigProxy;

public class Example {
    public static void main(String[] args) {
        // With no argument, the current directory is the base path.
        ConfigProxy.init(args.length > 0 ? args[0] : ".");
        for (Map.Entry<String, Map<String, String>> category : ConfigProxy.categories.entrySet())
            System.out.println(category.getKey() + ": " + category.getValue());
        ConfigProxy.getLogger("Example").info("Read " + ConfigProxy.categories.size() + " categories");
    }
}
