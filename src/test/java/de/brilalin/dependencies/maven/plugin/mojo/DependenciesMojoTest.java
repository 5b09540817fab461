/*
 * Tests a Maven mojo that writes a project's dependencies to a properties file, one entry per
 * dependency. Each key joins "dependency_", the group id with dots turned to underscores, the
 * artifact id, the type and any classifier, and each value is the version. Each test builds a
 * Model, wraps it in a MavenProject, injects it and the output path by reflection, then runs
 * execute.
 */
package de.brilalin.dependencies.maven.plugin.mojo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Properties;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.junit.Test;

public class DependenciesMojoTest {

    private static void execute(Model model, String path) throws Exception {
        DependenciesMojo mojo = new DependenciesMojo();
        set(mojo, "project", new MavenProject(model));
        set(mojo, "dependenciesPropertiesOutputFilePath", path);
        mojo.execute();
    }

    /**
     * getDeclaredField finds only fields declared on DependenciesMojo itself, so renaming a field
     * makes this throw NoSuchFieldException; setAccessible lets non-public fields be written.
     */
    private static void set(DependenciesMojo mojo, String name, Object value) throws Exception {
        Field field = DependenciesMojo.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(mojo, value);
    }

    private static Dependency dependency(String groupId, String artifactId, String version) {
        Dependency dependency = new Dependency();
        dependency.setGroupId(groupId);
        dependency.setArtifactId(artifactId);
        dependency.setVersion(version);
        return dependency;
    }

    @Test
    public void writesOneEntryPerDependencyReplacingOlderFile() throws Exception {
        File file = new File("target/test-out/dependencies.properties");
        file.getParentFile().mkdirs();
        // Seeds a stale entry so the size check of 2 proves the file is replaced rather than
        // appended to.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("dependency_old=1.0\n");
        }
        Model model = new Model();
        model.addDependency(dependency("com.google.guava", "guava", "33.5.0-jre"));
        Dependency tests = dependency("org.example", "tools", "2.1");
        tests.setType("test-jar");
        tests.setClassifier("tests");
        model.addDependency(tests);

        execute(model, file.getPath());

        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        assertEquals(2, properties.size());
        // No type was set, so the Maven model default "jar" ends the key, and the absent
        // classifier adds nothing.
        assertEquals("33.5.0-jre", properties.getProperty("dependency_com_google_guava_guava_jar"));
        assertEquals("2.1", properties.getProperty("dependency_org_example_tools_test-jar_tests"));
    }

    @Test(expected = MojoExecutionException.class)
    public void failsWhenParentDirectoryIsAFile() throws Exception {
        // Relies on pom.xml being a file in the working directory, so the output's parent
        // directory cannot be created.
        execute(new Model(), "pom.xml/dependencies.properties");
    }
}
