/*
 * Immutable message types, each paired with a nested builder that holds one instance of its
 * message and swaps it for a changed copy on every setter call. Nothing is changed in place: a
 * setter calls the data class's copy() with one field replaced, and build() returns whatever
 * instance is current at that moment. Messages nest by value: a channel holds banner specs, a
 * banner holds a size, and an extension message holds a rule and a target that in turn hold
 * filter, layout, handler and options specs. They are therefore built inside out, innermost first.
 * Fields never set keep the constructor defaults: null, zero, false, an empty string or an empty
 * list.
 */
package app.builders

import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp

// The messages that the wrappers build: each builder keeps what its setters get and build() hands it out.

data class BannerSpec(val size: SizeSpec? = null, val mode: SizeOption? = null) {
    /**
     * Setting the same field twice keeps only the last value; with neither setter called, build()
     * gives a BannerSpec whose size and mode are both null.
     */
    class BannerBuilder {
        /**
         * The builder's only state; it starts as the all-default message, and each setter replaces
         * this reference rather than changing the object it points to.
         */
        private var m = BannerSpec()
        fun setSize(v: SizeSpec) { m = m.copy(size = v) }
        fun setMode(v: SizeOption) { m = m.copy(mode = v) }
        /**
         * Returns the current instance itself, not a copy; because every setter replaces m, later
         * calls on this builder leave an already returned value as it was.
         */
        fun build() = m
    }
}

/**
 * Width is a Float while height and minHeight are Ints; a SizeSpec built with no setters has all
 * three at zero and fluid false.
 */
data class SizeSpec(val fluid: Boolean = false, val width: Float = 0f, val height: Int = 0, val minHeight: Int = 0) {
    class SizeBuilder {
        private var m = SizeSpec()
        fun setFluid(v: Boolean) { m = m.copy(fluid = v) }
        fun setWidth(v: Float) { m = m.copy(width = v) }
        fun setHeight(v: Int) { m = m.copy(height = v) }
        fun setMinHeight(v: Int) { m = m.copy(minHeight = v) }
        fun build() = m
    }
}

/**
 * A single spec and a list of specs live side by side: setSpec fills the one field and addSpec
 * appends to the other, and neither touches the other.
 */
data class ChannelSpec(
    val option: ChannelOption? = null, val spec: BannerSpec? = null, val specs: List<BannerSpec> = emptyList(),
    val backupSpec: BannerSpec? = null, val fallbackSpec: BannerSpec? = null,
) {
    class ChannelBuilder {
        private var m = ChannelSpec()
        fun setOption(v: ChannelOption) { m = m.copy(option = v) }
        fun setSpec(v: BannerSpec) { m = m.copy(spec = v) }
        /**
         * The + on a List makes a new list with v at the end, so a ChannelSpec built earlier keeps
         * its shorter list; duplicates are kept, e.g. adding A, then B, then A yields specs [A, B,
         * A].
         */
        fun addSpec(v: BannerSpec) { m = m.copy(specs = m.specs + v) }
        fun setBackupSpec(v: BannerSpec) { m = m.copy(backupSpec = v) }
        fun setFallbackSpec(v: BannerSpec) { m = m.copy(fallbackSpec = v) }
        fun build() = m
    }
}

/**
 * Fifteen fields, all with defaults, so AdConfig() is a complete empty config; double, int, long
 * and string are property names here, not types.
 */
data class AdConfig(
    val double: Double = 0.0, val int: Int = 0, val long: Long = 0, val string: String = "",
    val message: ConfigMessage? = null, val configItem: ConfigItem? = null, val enabled: Boolean = false,
    val name: String = "", val flagged: Boolean = false, val duration: Long = 0, val label: String = "",
    val visible: Boolean = false, val timeout: Long = 0, val tag: String = "", val hidden: Boolean = false,
) {
    /**
     * Has no members, so equality between two ConfigItem instances, and so between AdConfig values
     * holding them, is by identity.
     */
    class ConfigItem

    class AdConfigBuilder {
        private var m = AdConfig()
        fun setDouble(v: Double) { m = m.copy(double = v) }
        fun setInt(v: Int) { m = m.copy(int = v) }
        fun setLong(v: Long) { m = m.copy(long = v) }
        fun setString(v: String) { m = m.copy(string = v) }
        fun setMessage(v: ConfigMessage) { m = m.copy(message = v) }
        fun setConfigItem(v: ConfigItem) { m = m.copy(configItem = v) }
        fun setEnabled(v: Boolean) { m = m.copy(enabled = v) }
        fun setName(v: String) { m = m.copy(name = v) }
        fun setFlagged(v: Boolean) { m = m.copy(flagged = v) }
        fun setDuration(v: Long) { m = m.copy(duration = v) }
        fun setLabel(v: String) { m = m.copy(label = v) }
        fun setVisible(v: Boolean) { m = m.copy(visible = v) }
        fun setTimeout(v: Long) { m = m.copy(timeout = v) }
        fun setTag(v: String) { m = m.copy(tag = v) }
        fun setHidden(v: Boolean) { m = m.copy(hidden = v) }
        fun build() = m
    }
}

data class ExtensionSpec(val count: Long = 0, val timestamp: Timestamp? = null) {
    class ExtensionSpecBuilder {
        private var m = ExtensionSpec()
        fun setCount(v: Long) { m = m.copy(count = v) }
        fun setTimestamp(v: Timestamp) { m = m.copy(timestamp = v) }
        fun build() = m
    }
}

/**
 * Holds one rule and one target, both nullable; each part is made with its own nested builder
 * first and then passed whole to setRule or setTarget.
 */
data class ExtensionMessage(val rule: ExtensionRule? = null, val target: ExtensionTarget? = null) {
    data class ExtensionRule(
        val condition: RuleCondition? = null, val action: RuleAction? = null, val ruleTarget: RuleSetting? = null,
        val filter: RuleFilter? = null, val value: RuleValue? = null, val filterSpec: FilterSpec? = null,
        val layout: LayoutSpec? = null,
    ) {
        class RuleBuilder {
            private var m = ExtensionRule()
            fun setCondition(v: RuleCondition) { m = m.copy(condition = v) }
            fun setAction(v: RuleAction) { m = m.copy(action = v) }
            fun setRuleTarget(v: RuleSetting) { m = m.copy(ruleTarget = v) }
            fun setFilter(v: RuleFilter) { m = m.copy(filter = v) }
            fun setValue(v: RuleValue) { m = m.copy(value = v) }
            fun setFilterSpec(v: FilterSpec) { m = m.copy(filterSpec = v) }
            fun setLayout(v: LayoutSpec) { m = m.copy(layout = v) }
            fun build() = m
        }
    }

    /**
     * A target carries handler bytes directly as a protobuf ByteString and, separately, a
     * HandlerSpec with its own primary and secondary bytes; the single timestamp field is apart
     * from the timestamps list.
     */
    data class ExtensionTarget(
        val handler: ByteString? = null, val extension: ExtensionSpec? = null, val handlerSpec: HandlerSpec? = null,
        val timestamp: Timestamp? = null, val options: OptionsSpec? = null, val timestamps: List<Timestamp> = emptyList(),
    ) {
        class TargetBuilder {
            private var m = ExtensionTarget()
            fun setHandler(v: ByteString) { m = m.copy(handler = v) }
            fun setExtension(v: ExtensionSpec) { m = m.copy(extension = v) }
            fun setHandlerSpec(v: HandlerSpec) { m = m.copy(handlerSpec = v) }
            fun setTimestamp(v: Timestamp) { m = m.copy(timestamp = v) }
            fun setOptions(v: OptionsSpec) { m = m.copy(options = v) }
            /**
             * Appends to timestamps with a new list on each call and never touches the single
             * timestamp field; the order of calls is the order of the list.
             */
            fun addTimestamp(v: Timestamp) { m = m.copy(timestamps = m.timestamps + v) }
            fun build() = m
        }
    }

    class ExtensionMessageBuilder {
        private var m = ExtensionMessage()
        fun setRule(v: ExtensionRule) { m = m.copy(rule = v) }
        fun setTarget(v: ExtensionTarget) { m = m.copy(target = v) }
        fun build() = m
    }
}

/**
 * FilterSpec and LayoutSpec each embed a whole AdConfig; since no AdConfig field can be
 * reassigned, one instance can be shared by several holders without any of them changing it for
 * the others.
 */
data class FilterSpec(
    val name: String = "", val enabled: Boolean = false, val item: FilterItem? = null, val option: FilterOption? = null,
    val handler: ByteString? = null, val config: AdConfig? = null, val mode: FilterMode? = null,
) {
    class FilterBuilder {
        private var m = FilterSpec()
        fun setName(v: String) { m = m.copy(name = v) }
        fun setEnabled(v: Boolean) { m = m.copy(enabled = v) }
        fun setItem(v: FilterItem) { m = m.copy(item = v) }
        fun setOption(v: FilterOption) { m = m.copy(option = v) }
        fun setHandler(v: ByteString) { m = m.copy(handler = v) }
        fun setConfig(v: AdConfig) { m = m.copy(config = v) }
        fun setMode(v: FilterMode) { m = m.copy(mode = v) }
        fun build() = m
    }
}

data class FlagSpec(val enabled: Boolean = false, val visible: Boolean = false) {
    class FlagBuilder {
        private var m = FlagSpec()
        fun setEnabled(v: Boolean) { m = m.copy(enabled = v) }
        fun setVisible(v: Boolean) { m = m.copy(visible = v) }
        /**
         * Reads the value the builder holds now, before build(); e.g. after setEnabled(true),
         * isEnabled() returns true while isVisible() still returns false.
         */
        fun isEnabled() = m.enabled
        fun isVisible() = m.visible
        fun build() = m
    }
}

data class HandlerSpec(val primary: ByteString? = null, val secondary: ByteString? = null) {
    class HandlerBuilder {
        private var m = HandlerSpec()
        fun setPrimary(v: ByteString) { m = m.copy(primary = v) }
        fun setSecondary(v: ByteString) { m = m.copy(secondary = v) }
        fun build() = m
    }
}

data class IdentifierSpec(val identifier: String = "") {
    class IdentifierBuilder {
        private var m = IdentifierSpec()
        fun setIdentifier(v: String) { m = m.copy(identifier = v) }
        fun build() = m
    }
}

data class LayoutSpec(val item: FilterItem? = null, val config: AdConfig? = null) {
    class LayoutBuilder {
        private var m = LayoutSpec()
        fun setItem(v: FilterItem) { m = m.copy(item = v) }
        fun setConfig(v: AdConfig) { m = m.copy(config = v) }
        fun build() = m
    }
}

/**
 * provider is not nullable and starts as a fresh MediationProvider instance, while providerType
 * starts null, version at zero and the strings empty.
 */
data class MediationMessage(
    val providerId: String = "", val enabled: Boolean = false, val version: Int = 0,
    val provider: MediationProvider = MediationProvider(), val providerType: MediationType? = null,
    val placement: String = "", val unitName: String = "", val description: String = "",
) {
    class MediationBuilder {
        private var m = MediationMessage()
        fun setProviderId(v: String) { m = m.copy(providerId = v) }
        fun setEnabled(v: Boolean) { m = m.copy(enabled = v) }
        fun setVersion(v: Int) { m = m.copy(version = v) }
        fun setProvider(v: MediationProvider) { m = m.copy(provider = v) }
        fun setProviderType(v: MediationType) { m = m.copy(providerType = v) }
        fun setPlacement(v: String) { m = m.copy(placement = v) }
        fun setUnitName(v: String) { m = m.copy(unitName = v) }
        fun setDescription(v: String) { m = m.copy(description = v) }
        /**
         * Never null: before setProvider it returns the default instance made with the builder,
         * and copy() carries that same instance along until setProvider replaces it.
         */
        fun getMediationProvider() = m.provider
        fun build() = m
    }
}

/**
 * Options are typed Any?, so null elements are allowed and kept.
 */
data class OptionsSpec(val options: List<Any?> = emptyList()) {
    class OptionsBuilder {
        private var m = OptionsSpec()
        /**
         * Appends every element of v, in iteration order, after the existing options; an empty
         * iterable leaves the content unchanged, and passing the same elements twice stores them
         * twice.
         */
        fun addAllOptions(v: Iterable<Any?>) { m = m.copy(options = m.options + v) }
        /**
         * Returns the list held now, typed as the read-only List interface, which has no methods
         * to add to it.
         */
        fun getOptionsList() = m.options
        fun build() = m
    }
}

data class ResponseSpec(val handler: ByteString? = null) {
    class ResponseBuilder {
        private var m = ResponseSpec()
        fun setHandler(v: ByteString) { m = m.copy(handler = v) }
        fun build() = m
    }
}

/**
 * Holds one IdentifierSpec, which stays null until set, so an unset identifier is null here rather
 * than an IdentifierSpec with an empty string.
 */
data class ScheduleSpec(val identifier: IdentifierSpec? = null) {
    class ScheduleBuilder {
        private var m = ScheduleSpec()
        fun setIdentifier(v: IdentifierSpec) { m = m.copy(identifier = v) }
        fun build() = m
    }
}

data class TypeSpec(val typeName: String = "", val typeOption: TypeOption? = null, val typeKind: TypeKind = TypeKind()) {
    class TypeBuilder {
        private var m = TypeSpec()
        fun setTypeName(v: String) { m = m.copy(typeName = v) }
        fun setTypeOption(v: TypeOption) { m = m.copy(typeOption = v) }
        fun setTypeKind(v: TypeKind) { m = m.copy(typeKind = v) }
        /**
         * typeKind is non-null with a default instance made with the builder, so on a new builder
         * this never returns null.
         */
        fun getType() = m.typeKind
        fun build() = m
    }
}

// Values that the messages carry and nothing reads.
class ConfigMessage
class SizeOption
class ChannelOption
class FilterItem
class FilterOption
class FilterMode
class MediationProvider
class MediationType
class RuleCondition
class RuleAction
class RuleSetting
class RuleFilter
class RuleValue
class TypeOption
class TypeKind
