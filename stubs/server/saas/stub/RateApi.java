// Freight rates (J-FLIST, J-FMANA, J-LLIST, ...); to be filled in.
package saas.stub;

class RateApi {

    static void register(ReplacementServer server) {
    }
}
