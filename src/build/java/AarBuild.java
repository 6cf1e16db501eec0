/*
 * Prepares Android libraries for a plain Java build: each AAR is unpacked once under target/aar,
 * the class files of its jars go into target/classes, and its res folder is compiled once into a
 * .flata archive. After the loop the app's own resources are compiled on every run, and one aapt2
 * link call joins the library archives, the app archive and the app manifest. Unpacked folders and
 * .flata files are reused while they exist, so a changed AAR keeps its old contents until target
 * is cleared. Relative paths such as src/main/res need the project root as the working directory.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin at generate-sources, since Maven puts no AAR on a class path:
 * unpacks each AAR's classes into target/classes, compiles every resource folder with aapt2 and
 * links them with the app's manifest into target/resources.ap_ and the R sources.
 * Arguments: the AARs (path-separated), the target folder, the R source folder, framework-res.apk.
 */
public class AarBuild {

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[1]);
        Path classes = target.resolve("classes");
        Path aarDir = target.resolve("aar");
        Files.createDirectories(classes);
        Files.createDirectories(aarDir);
        List<String> flats = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : args[0].split(File.pathSeparator)) {
            // Blank pieces, such as the one a trailing separator leaves, are skipped.
            if (aar.isBlank()) continue;
            String name = new File(aar).getName().replace(".aar", "");
            Path dir = aarDir.resolve(name);
            if (!Files.exists(dir)) {
                unzip(aar, dir);
            }
            // unzipJar never overwrites a file, so when two jars hold the same class file, the
            // copy made first stays.
            if (Files.exists(dir.resolve("classes.jar"))) unzipJar(dir.resolve("classes.jar"), classes);
            File libs = dir.resolve("libs").toFile();
            if (libs.isDirectory())
                for (File jar : libs.listFiles()) unzipJar(jar.toPath(), classes);
            Path res = dir.resolve("res");
            // Only a res folder with at least one entry is compiled and passed on to the link.
            if (Files.isDirectory(res) && res.toFile().list().length > 0) {
                Path flat = aarDir.resolve(name + ".flata");
                if (!Files.exists(flat)) run("aapt2", "compile", "--dir", res.toString(), "-o", flat.toString());
                flats.add(flat.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // A non-empty R.txt marks a library that needs its own R class; its package comes from
            // the first package attribute in its manifest, and a package met twice is listed once.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Path appFlat = target.resolve("app-res.flata");
        run("aapt2", "compile", "--dir", "src/main/res", "-o", appFlat.toString());
        // --extra-packages makes aapt2 also write an R class for each collected library package,
        // joined with colons.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "-I", args[3], "--manifest", "src/main/AndroidManifest.xml", "--java", args[2],
                "--auto-add-overlay", "--extra-packages", String.join(":", packages)));
        for (String flat : flats) {
            link.add("-R");
            link.add(flat);
        }
        // The app archive goes last because aapt2 lets the last -R archive win a conflicting
        // resource, so app resources override library ones.
        link.add("-R");
        link.add(appFlat.toString());
        run(link.toArray(new String[0]));
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit stops the build with the whole command in the message; inheritIO sends
        // aapt2 output to the build log.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }

    private static void unzip(String zip, Path to) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                Path out = to.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the destination, such as names containing
                // ../, are skipped.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void unzipJar(Path jar, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries stay out, so manifests and signature files of different jars do
                // not land in target/classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out);
            }
        }
    }
}
