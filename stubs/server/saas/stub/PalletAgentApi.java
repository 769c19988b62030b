// Pallets and overseas agents (J-ELIST, J-EMANA, J-OLIST, ...); to be filled in.
package saas.stub;

class PalletAgentApi {

    static void register(ReplacementServer server) {
    }
}
