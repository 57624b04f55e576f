import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Rewrites, in place, every AAR in the given folder whose classes.jar still refers to the
 * pre-AndroidX support library (android/support/...), using jetifier-processor from Maven Central.
 * Run by maven-antrun-plugin as a single-file source program: java Jetify.java DIR
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) return;
        Processor processor = null;
        for (File aar : aars) {
            if (!usesSupportLibrary(aar)) continue;
            if (processor == null) {
                // reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages,
                // stripSignatures, dataBindingVersion
                processor = Processor.Companion.createProcessor3(
                        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
            }
            File out = new File(aar.getPath() + ".jetified");
            // copyUnmodifiedLibsAlso, skipLibsWithAndroidXReferences
            processor.transform2(Set.of(new FileMapping(aar, out)), true, true);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + aar.getName());
        }
    }

    private static boolean usesSupportLibrary(File aar) throws Exception {
        // AndroidX libraries themselves keep a few android/support/ names (e.g. AIDL in androidx.core):
        // only a library that refers to android/support/ and never to androidx/ is rewritten.
        byte[] support = "android/support/".getBytes(StandardCharsets.US_ASCII);
        byte[] androidx = "androidx/".getBytes(StandardCharsets.US_ASCII);
        boolean usesSupport = false;
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) return false;
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                    if (e.getName().startsWith("androidx/")) return false;
                    if (!e.getName().endsWith(".class")) continue;
                    byte[] bytes = jar.readAllBytes();
                    if (contains(bytes, androidx)) return false;
                    usesSupport |= contains(bytes, support);
                }
            }
        }
        return usesSupport;
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }
}
