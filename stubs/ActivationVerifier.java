/*
 * Licence stand-in: the maker's activation-code algorithm cannot be had, so this always refuses.
 * computeCode() returns a single space, which no entered code can equal once checkActivationCode
 * has trimmed it.
 */
final class ActivationVerifier {

	ActivationVerifier(String appID, String imei) {
	}

	String computeCode() {
		return " ";
	}
}
