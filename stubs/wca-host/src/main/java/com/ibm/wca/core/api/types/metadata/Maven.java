// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types.metadata;

import java.util.List;

/**
 * The Maven commands with which the host compiles and runs a project.
 */
public class Maven {
    private final MavenCommandComponents compile;
    private final MavenCommandComponents runtime;

    public Maven(MavenCommandComponents compile, MavenCommandComponents runtime) {
        this.compile = compile;
        this.runtime = runtime;
    }

    public MavenCommandComponents getCompile() {
        return compile;
    }

    public MavenCommandComponents getRuntime() {
        return runtime;
    }

    public static class MavenCommandComponents {
        private String program;
        private List<MavenOption> options;
        private List<String> phases;
        private List<String> goals;
        private String javaHome;

        public void setProgram(String program) {
            this.program = program;
        }

        public void setOptions(List<MavenOption> options) {
            this.options = options;
        }

        public List<String> getPhases() {
            return phases;
        }

        public void setPhases(List<String> phases) {
            this.phases = phases;
        }

        public List<String> getGoals() {
            return goals;
        }

        public void setGoals(List<String> goals) {
            this.goals = goals;
        }

        public void setJavaHome(String javaHome) {
            this.javaHome = javaHome;
        }

        public static class MavenOption {
            private String flag;
            private String arg;

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public void setArg(String arg) {
                this.arg = arg;
            }
        }
    }
}
