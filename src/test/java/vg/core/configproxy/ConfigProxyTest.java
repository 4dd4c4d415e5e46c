/*
 * Tests ConfigProxy's static state: init with a base path, init from configUrl, a missing config
 * file, and logger setup from logConfig. Each test writes its files into a temporary folder. The
 * static fields are reset before every test, since they otherwise carry one test's paths and
 * categories into the next.
 */
package vg.core.configproxy;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigProxyTest {
    /**
     * Holds three categories; the last has no properties, and the first test expects it stored as
     * a key mapped to null.
     */
    private static final String CONFIG = "<properties>"
            + "<category name=\"db\"><property name=\"url\" value=\"jdbc:x\"/></category>"
            + "<category name=\"app\"><property name=\"name\" value=\"demo\"/></category>"
            + "<category name=\"empty\"/>"
            + "</properties>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() {
        // Restores the default relative paths, which init(appPath) prefixes with the base path, as
        // the first test checks.
        ConfigProxy.configUrl = "conf/config.xml";
        ConfigProxy.logConfig = "conf/log4j.properties";
        ConfigProxy.categories = new HashMap<String, Map<String, String>>();
    }

    /**
     * Creates missing parent folders under the temporary root before writing UTF-8 text, so nested
     * paths like conf/config.xml work.
     */
    private File write(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void initWithAppPathReadsItsConfig() throws IOException {
        write("conf/config.xml", CONFIG);
        String appPath = tmp.getRoot().getPath();
        ConfigProxy.init(appPath);
        assertEquals("jdbc:x", ConfigProxy.categories.get("db").get("url"));
        assertEquals("demo", ConfigProxy.categories.get("app").get("name"));
        assertTrue(ConfigProxy.categories.containsKey("empty"));
        assertNull(ConfigProxy.categories.get("empty"));
        // Joins the base path and the default with a slash, e.g. /tmp/x becomes
        // /tmp/x/conf/config.xml.
        assertEquals(appPath + "/conf/config.xml", ConfigProxy.configUrl);
        assertEquals(appPath + "/conf/log4j.properties", ConfigProxy.logConfig);
    }

    @Test
    public void initReadsConfigUrl() throws IOException {
        // init() with no arguments reads configUrl as given, here an absolute file path.
        ConfigProxy.configUrl = write("other.xml", CONFIG).getPath();
        ConfigProxy.init();
        assertEquals("demo", ConfigProxy.categories.get("app").get("name"));
    }

    @Test
    public void initWithMissingFileLeavesCategoriesEmpty() {
        ConfigProxy.configUrl = new File(tmp.getRoot(), "missing.xml").getPath();
        ConfigProxy.init();
        // A missing file raises nothing and leaves categories empty.
        assertTrue(ConfigProxy.categories.isEmpty());
    }

    @Test
    public void getLoggerFollowsLogConfig() throws IOException {
        File log = new File(tmp.getRoot(), "out.log");
        ConfigProxy.logConfig = write("log4j.properties", "log4j.rootLogger=INFO, file\n"
                + "log4j.appender.file=org.apache.log4j.FileAppender\n"
                + "log4j.appender.file.File=" + log.getPath() + "\n"
                + "log4j.appender.file.layout=org.apache.log4j.SimpleLayout\n").getPath();
        // The logger follows the file at logConfig, so the message lands in out.log in
        // SimpleLayout form.
        ConfigProxy.getLogger("test").info("hello");
        assertEquals("INFO - hello\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }
}
