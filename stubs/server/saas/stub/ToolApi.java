// Tools (J-TOOL2 .. J-TOOL6); to be filled in.
package saas.stub;

class ToolApi {

    static void register(ReplacementServer server) {
    }
}
