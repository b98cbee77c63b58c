package kale.sharelogin;

public final class R {

  private R() {
  }

  public static final class drawable {

    private drawable() {
    }

    public static final int retry_btn_default = 0x7f080135;

    public static final int retry_btn_press = 0x7f080136;

    public static final int retry_btn_selector = 0x7f080137;

    public static final int weibosdk_common_shadow_top = 0x7f080152;

    public static final int weibosdk_empty_failed = 0x7f080153;

  }
}
