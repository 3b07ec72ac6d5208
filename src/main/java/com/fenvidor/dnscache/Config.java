/*
 * Names each key of the remote HTTP-DNS config together with its default, given as text. Each
 * constant's key is its own name, so a constant must be spelled exactly like the key it stands
 * for.
 */
package com.fenvidor.dnscache;

/** The keys of the remote HTTP-DNS config, each with the value used when the config lacks it. */
enum Config {
    is_udpdns_server("0"),
    udpdns_server_api(""),
    httpdns_log_sample_rate("0"),
    httpdns_log_sample_percent("0"),
    httpdns_switch("0"),
    schedule_log_interval("3600000"),
    schedule_speed_interval("60000"),
    schedule_timer_interval("60000"),
    min_rtt("200"),
    ip_overdue_delay("20"),
    checker_switch("0"),
    checker_path(""),
    dnspod_server_enable("0"),
    dnspod_server_api(""),
    dnspod_id(""),
    dnspod_key(""),
    is_sort("1"),
    speedtest_plugin_num("40"),
    priority_plugin_num("60"),
    successnum_plugin_num("10"),
    errnum_plugin_num("10"),
    successtime_plugin_num("10"),
    /**
     * This is the only list-valued key: its defaultValue is null and its defaultValues is an empty
     * array. Every other constant has a null defaultValues.
     */
    domain_support_list(new String[0]),
    min_support_version_code("0");

    final String key;
    final String defaultValue;
    final String[] defaultValues;

    Config(String defaultValue) {
        // name() already works inside an enum constructor, so key equals the constant's spelling.
        this.key = name();
        this.defaultValue = defaultValue;
        this.defaultValues = null;
    }

    Config(String[] defaultValues) {
        this.key = name();
        this.defaultValue = null;
        this.defaultValues = defaultValues;
    }
}
