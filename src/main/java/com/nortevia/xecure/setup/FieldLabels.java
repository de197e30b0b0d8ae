/*
 * Holds one entry split on '$' into parts plus a label set chosen by index 0 to 4, so part i pairs
 * with label i. Out-of-range lookups on either array return an empty string.
 */
package com.nortevia.xecure.setup;

public class FieldLabels {
  private String[] parts;
  private String[] labels;

  private int index;

  public FieldLabels(String label, int index) {
    // split takes a regex, hence the escaped dollar; trailing empty parts are dropped, so "a$b$$"
    // gives two parts.
    parts = label.split("\\$");
    this.index = index;

    loadLabels(index);
  }

  /**
   * Indexes outside 0 to 4 leave labels null.
   */
  private void loadLabels(int index) {
    switch (index) {
      case 0:
        labels = new String[]{"상태", "버전", "일련번호", "서명 알고리즘", "발급자", "발급일",
          "만료일", "주체", "공개키 알고리즘", "공개키", "서명", "주체 키 식별자", "인증서 정책",
          "키사용", "기본 규제", "주체 대체 이름", "CRL 분배점", "사용자 알림",
          "CPS", "기관정보 액세스"};
        break;

      case 1:
        labels = new String[]{"상태", "DN", "CN"};
        break;

      case 2:
        labels = new String[]{"세션 상태", "연결 시간", "서버 인증서", "사용자 인증서"};
        break;

      case 3:
        labels = new String[]{"상태", "인증서 정책", "발급자", "주체", "만료일", "발급자 전체이름", "일련번호"};
        break;
      case 4:
        labels = new String[]{"상태", "인증서 정책", "주체", "발급기관", "발급일", "만료일", "발급자", "일련번호"};
        break;
      default:
        break;
    }
  }

  public String getLabel(int part) {
    String label = "";

    try {
      // Only bounds errors are caught: set 0 has 20 labels, so part 20 or -1 returns "".
      label = labels[part];
    } catch (ArrayIndexOutOfBoundsException ignored) {
    }

    return label;
  }


  public String[] getParts() {
    /** shallow copy. */
    String[] partsDup = new String[parts.length];

    // A new array is returned so callers can overwrite entries without changing this object's
    // parts.
    for (int i = 0, len = partsDup.length; i < len; i++) {
      partsDup[i] = parts[i];
    }

    return partsDup;
  }


  public String getPart(int index) {
    String part = "";

    try {
      part = parts[index];
    } catch (ArrayIndexOutOfBoundsException ignored) {
    }

    return part;
  }
}
