/*
 * Tests the UpdateOC4JConfig command-line tool on copies of four server config files placed under
 * a temporary home, at j2ee/home/config. The success case calls main in-process twice, showing
 * that ports are written and the shared-library import is not duplicated. The failure cases start
 * the tool in a child JVM through runTool and check for exit status 1. They also check that the
 * files are left as they were.
 */
package oracle.xds.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class UpdateOC4JConfigTest {

  /**
   * These resources are copied in before each test and compared byte for byte after failed runs.
   */
  private static final String[] FILES = { "application.xml", "http-web-site.xml", "jms.xml", "rmi.xml" };

  /**
   * JUnit makes a fresh directory for each test, so every test starts from unmodified copies.
   */
  @TempDir
  Path home;
  Path config;

  @BeforeEach
  void copyConfigFiles() throws Exception {
    // The tool is given the home through -oracle.home and is expected to find the files in this
    // subfolder.
    config = Files.createDirectories(home.resolve("j2ee/home/config"));
    for (String f : FILES) {
      // getResourceAsStream gives null for a missing resource, and Files.copy then throws
      // NullPointerException, so all four must be on the test class path.
      try (InputStream in = getClass().getResourceAsStream("/oc4j/" + f)) {
        Files.copy(in, config.resolve(f));
      }
    }
  }

  private Document read(String file) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config.resolve(file).toFile());
  }

  private String rootPort(String file) throws Exception {
    // getAttribute gives an empty string, not null, when the root has no port attribute.
    return read(file).getDocumentElement().getAttribute("port");
  }

  /** Runs the tool in a JVM of its own, started by bash after the setup commands; returns its exit status. */
  private static int runTool(String setup, String... args) throws Exception {
    // With bash -c, the word after the script becomes $0 and the rest become $@, so "$0" "$@"
    // rebuilds the java command with its class path, class and args. exec replaces the shell, so
    // limits set in setup apply to the JVM and waitFor sees the tool's own exit status.
    List<String> cmd = new ArrayList<>(List.of("bash", "-c", setup + " exec \"$0\" \"$@\"",
        Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), UpdateOC4JConfig.class.getName()));
    cmd.addAll(List.of(args));
    // Output is merged and discarded, so the child cannot stall on a full pipe.
    return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
        .start().waitFor();
  }

  @Test
  void updatesEachFileAndImportsTheCacheLibraryOnce() throws Exception {
    String[] args = { "-http.port", "7777", "-jms.port", "9999", "-rmi.port", "12345",
                      "-oracle.home", home.toString() };
    UpdateOC4JConfig.main(args);
    // A second run with the same arguments must change nothing further.
    UpdateOC4JConfig.main(args);

    assertEquals("7777", rootPort("http-web-site.xml"));
    assertEquals("9999", rootPort("jms.xml"));
    assertEquals("12345", rootPort("rmi.xml"));
    NodeList libs = read("application.xml").getElementsByTagName("import-shared-library");
    // After two runs, oracle.jdbc comes first and oracle.cache last, each exactly once.
    assertEquals(2, libs.getLength());
    assertEquals("oracle.jdbc", ((org.w3c.dom.Element) libs.item(0)).getAttribute("name"));
    assertEquals("oracle.cache", ((org.w3c.dom.Element) libs.item(1)).getAttribute("name"));
  }

  @Test
  void badArgumentsFailAndChangeNothing() throws Exception {
    // A non-numeric port and a flag with no value after it must each give status 1.
    assertEquals(1, runTool("", "-oracle.home", home.toString(), "-http.port", "80a"));
    assertEquals(1, runTool("", "-oracle.home", home.toString(), "-rmi.port"));

    // The byte comparison shows that the failed runs wrote nothing, not even a reformatted copy.
    for (String f : FILES) {
      try (InputStream in = getClass().getResourceAsStream("/oc4j/" + f)) {
        assertArrayEquals(in.readAllBytes(), Files.readAllBytes(config.resolve(f)), f);
      }
    }
  }

  @Test
  void missingOrMalformedFileFails() throws Exception {
    Files.delete(config.resolve("http-web-site.xml"));
    assertEquals(1, runTool("", "-http.port", "7777", "-oracle.home", home.toString()));
    // The unclosed root makes application.xml malformed. http-web-site.xml is still deleted for
    // this second run.
    Files.writeString(config.resolve("application.xml"), "<orion-application>");
    assertEquals(1, runTool("", "-oracle.home", home.toString()));
  }

  @Test
  void failedWriteFails() throws Exception {
    // with a file size limit of 0 each write fails, as on a full disk
    assertEquals(1, runTool("trap '' XFSZ; ulimit -f 0;", "-oracle.home", home.toString()));
  }
}
