/*
 * Collects five fields and joins them, each followed by "##"; unset strings stay empty and the
 * expire time stays 0.
 */
package dorlato.codeguard.agent;

/**
 * Builds the error report that stands in for a token: "key##title##detail##expire##label##".
 */
class ReportBuilder {
	private String errorKey = "";
	private String title = "";
	private String detail = "";
	private long expireTime;
	private String label = "";

	void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setDetail(String detail) {
		this.detail = detail;
	}

	void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	void setLabel(String label) {
		this.label = label;
	}

	String build() {
		// For example key E1, title T and nothing else set gives E1##T####0####.
		return errorKey + "##" + title + "##" + detail + "##" + expireTime + "##" + label + "##";
	}
}
