/*
 * Holds ConfigDsl, which passes typed values to an AdConfig.AdConfigBuilder and returns the
 * builder's AdConfig from build; FilterDsl and LayoutDsl both take that AdConfig.
 */
package app.builders

object ConfigRootDsl {
    /**
     * The constructor is private, so instances come only from create; the builder reference is
     * kept, so changes made to the same builder elsewhere also show up in build.
     */
    class ConfigDsl private constructor(private val _builder: AdConfig.AdConfigBuilder) {
        fun build(): AdConfig = _builder.build()
        /**
         * setDouble, setInt, setLong and setString take a bare value with no field name; which
         * field each one fills is decided by the builder.
         */
        fun setDouble(double: Double) { _builder.setDouble(double) }
        fun setInt(int: Int) { _builder.setInt(int) }
        fun setLong(long: Long) { _builder.setLong(long) }
        fun setString(value: String) { _builder.setString(value) }
        fun setMessage(value: ConfigMessage) { _builder.setMessage(value) }
        fun setConfigItem(value: AdConfig.ConfigItem) { _builder.setConfigItem(value) }
        fun setEnabled(enabled: Boolean) { _builder.setEnabled(enabled) }
        fun setName(value: String) { _builder.setName(value) }
        fun setFlagged(flagged: Boolean) { _builder.setFlagged(flagged) }
        /**
         * setDuration and setTimeout take Long values and forward them as given, with no range
         * check here.
         */
        fun setDuration(duration: Long) { _builder.setDuration(duration) }
        fun setLabel(value: String) { _builder.setLabel(value) }
        fun setVisible(visible: Boolean) { _builder.setVisible(visible) }
        fun setTimeout(timeout: Long) { _builder.setTimeout(timeout) }
        fun setTag(value: String) { _builder.setTag(value) }
        fun setHidden(hidden: Boolean) { _builder.setHidden(hidden) }

        companion object {
            fun create(builder: AdConfig.AdConfigBuilder): ConfigDsl = ConfigDsl(builder)
        }
    }
}
