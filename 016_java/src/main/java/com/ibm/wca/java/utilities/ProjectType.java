package com.ibm.wca.java.utilities;

import org.eclipse.core.resources.IProject;

public class ProjectType {
	public static final String
	MAVEN_NATURE = "org.eclipse.m2e.core.maven2Nature", //$NON-NLS-1$
	GRADLE_NATURE = "org.eclipse.buildship.core.gradleprojectnature", //$NON-NLS-1$
	JAVA_NATURE_ID = "org.eclipse.jdt.core.javanature"; //$NON-NLS-1$

	public static enum BuildType {
		UNKNOWN,
		GRADLE,
		MAVEN;
	};

	/**
	 * The nature check comes before the file check, and Maven is tested before Gradle each time,
	 * so a project that shows both reports MAVEN. An exception while reading the description falls
	 * through to the file check.
	 */
	public static BuildType getBuildType(IProject iProject) {
		try {
			if (iProject.getDescription().hasNature(MAVEN_NATURE)) {
				return BuildType.MAVEN;
			} else if (iProject.getDescription().hasNature(GRADLE_NATURE)) {
				return BuildType.GRADLE;
			}
		} catch (Exception e) {
			// Intentionally empty
		}

		// Didn't detect the build type from the project nature
		// Check for the presence of a pom.xml or build.gradle
		if (iProject.getFile("pom.xml").exists()) { //$NON-NLS-1$
			return BuildType.MAVEN;
		} else if (iProject.getFile("build.gradle").exists()) { //$NON-NLS-1$
			return BuildType.GRADLE;
		}

		return BuildType.UNKNOWN;
	} // end getBuildType

	public static BuildType getMavenOrGradleBuildType(IProject iProject) {
		BuildType type = getBuildType(iProject);
		// Callers of this method only ever get MAVEN or GRADLE; UNKNOWN becomes an
		// IllegalStateException.
		if (type == BuildType.UNKNOWN) {
			// Only Maven and Gradle projects are supported
			throw new IllegalStateException("For project = " + iProject + ", did not detect a Maven or Gradle build type"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return type;
	}
}
