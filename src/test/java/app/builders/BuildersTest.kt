/*
 * Checks that the DSL wrappers over each builder give the same values as direct construction. Each
 * test fills a builder through create(...).apply { setters }.build() and compares the result with
 * assertEquals against an expected instance built by constructor. Some assertSame and assertTrue
 * checks inside apply blocks also confirm that a getter reads back what a setter stored, before
 * build is called.
 */
package app.builders

import app.builders.ExtensionMessage.ExtensionRule
import app.builders.ExtensionMessage.ExtensionTarget
import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class BuildersTest {
    /**
     * These are two distinct ByteStrings and two timestamps, at 60 and 120 seconds, so fields and
     * list order can be told apart.
     */
    private val bytes = ByteString.copyFromUtf8("handler")
    private val other = ByteString.copyFromUtf8("other")
    private val t1 = Timestamp.newBuilder().setSeconds(60).build()
    private val t2 = Timestamp.newBuilder().setSeconds(120).build()

    @Test
    fun composesAnExtensionMessage() {
        // item and config are shared by the filter and the layout, so the expected value repeats
        // the same instances.
        val item = FilterItem(); val option = FilterOption(); val mode = FilterMode(); val config = AdConfig(name = "c")
        val filter = FilterDsl.create(FilterSpec.FilterBuilder()).apply {
            setName("f"); setEnabled(true); setItem(item); setOption(option); setHandler(bytes); setConfig(config); setMode(mode)
        }.build()
        val layout = LayoutDsl.create(LayoutSpec.LayoutBuilder()).apply { setItem(item); setConfig(config) }.build()
        val cond = RuleCondition(); val action = RuleAction(); val setting = RuleSetting(); val rf = RuleFilter(); val value = RuleValue()
        val rule = RuleDsl.create(ExtensionRule.RuleBuilder()).apply {
            setCondition(cond); setAction(action); setRuleTarget(setting); setFilter(rf); setValue(value)
            setFilterSpec(filter); setLayout(layout)
        }.build()
        val extension = CounterDsl.create(ExtensionSpec.ExtensionSpecBuilder()).apply { setCount(3); setTimestamp(t1) }.build()
        val handlers = HandlerDsl.create(HandlerSpec.HandlerBuilder()).apply { setPrimary(bytes); setSecondary(other) }.build()
        val optionsDsl = OptionsDsl.create(OptionsSpec.OptionsBuilder())
        // addAllOptions acts on the list held by the DSL, and the next assertion reads that list
        // before build. The list holds a String and an Int together.
        with(optionsDsl) { options.addAllOptions(listOf("a", 1)) }
        assertEquals(listOf("a", 1), optionsDsl.options)
        val target = TargetDsl.create(ExtensionTarget.TargetBuilder()).apply {
            setHandler(bytes); setExtension(extension); setHandlerSpec(handlers); setTimestamp(t1)
            // setTimestamp fills the single field with t1, while the two addTimestamp calls append
            // to give [t1, t2] in call order.
            setOptions(optionsDsl.build()); addTimestamp(t1); addTimestamp(t2)
        }.build()
        val message = ExtensionRootDsl.ExtensionDsl.create(ExtensionMessage.ExtensionMessageBuilder())
            .apply { setRule(rule); setTarget(target) }.build()

        // The expected value is built by position, so the argument order must match the
        // constructor's parameters.
        assertEquals(ExtensionMessage(
            ExtensionRule(cond, action, setting, rf, value, FilterSpec("f", true, item, option, bytes, config, mode), LayoutSpec(item, config)),
            ExtensionTarget(bytes, ExtensionSpec(3, t1), HandlerSpec(bytes, other), t1, OptionsSpec(listOf("a", 1)), listOf(t1, t2)),
        ), message)
    }

    @Test
    fun composesMediationChannelConfigTypeFlagAndSchedule() {
        val provider = MediationProvider(); val type = MediationType()
        val mediation = MediationDsl.create(MediationMessage.MediationBuilder()).apply {
            setProviderId("p1"); setEnabled(true); setVersion(2); setProvider(provider); setProviderType(type)
            setPlacement("top"); setUnitName("unit"); setDescription("d")
            // Checks that the getter returns the very instance set, while still inside apply.
            assertSame(provider, this.provider)
        }.build()
        assertEquals(MediationMessage("p1", true, 2, provider, type, "top", "unit", "d"), mediation)

        val size = SizeDsl.create(SizeSpec.SizeBuilder()).apply { setFluid(true); setWidth(320f); setHeight(50); setMinHeight(32) }.build()
        val sizeOption = SizeOption()
        val banner = BannerDsl.create(BannerSpec.BannerBuilder()).apply { setSize(size); setMode(sizeOption) }.build()
        // A builder given no setters, which the expected value shows equals BannerSpec(). This
        // local other hides the class's ByteString other for the rest of the test.
        val other = BannerDsl.create(BannerSpec.BannerBuilder()).build()
        val channelOption = ChannelOption()
        val channel = ChannelDsl.create(ChannelSpec.ChannelBuilder()).apply {
            // setSpec gives the single spec banner, and the two addSpec calls give [banner, other]
            // in order. The backup is other and the fallback is banner.
            setOption(channelOption); setSpec(banner); addSpec(banner); addSpec(other); setBackupSpec(other); setFallbackSpec(banner)
        }.build()
        // The size values are matched by position: fluid true, width 320f, height 50, minHeight
        // 32.
        val expectedBanner = BannerSpec(SizeSpec(true, 320f, 50, 32), sizeOption)
        assertEquals(ChannelSpec(channelOption, expectedBanner, listOf(expectedBanner, BannerSpec()), BannerSpec(), expectedBanner), channel)

        val cm = ConfigMessage(); val ci = AdConfig.ConfigItem()
        val config = ConfigRootDsl.ConfigDsl.create(AdConfig.AdConfigBuilder()).apply {
            setDouble(1.5); setInt(2); setLong(3); setString("s"); setMessage(cm); setConfigItem(ci); setEnabled(true)
            setName("n"); setFlagged(true); setDuration(4); setLabel("l"); setVisible(true); setTimeout(5); setTag("t"); setHidden(true)
        }.build()
        // The fifteen expected arguments follow the order of the setter calls above.
        assertEquals(AdConfig(1.5, 2, 3, "s", cm, ci, true, "n", true, 4, "l", true, 5, "t", true), config)

        val kind = TypeKind(); val typeOption = TypeOption()
        val typeSpec = TypeDsl.create(TypeSpec.TypeBuilder()).apply {
            // setTypeKind stores into the property named type, as the assertSame shows.
            setTypeName("banner"); setTypeOption(typeOption); setTypeKind(kind); assertSame(kind, this.type)
        }.build()
        assertEquals(TypeSpec("banner", typeOption, kind), typeSpec)

        val flag = FlagDsl.create(FlagSpec.FlagBuilder()).apply {
            // visible stays false until set: right after setEnabled, isEnabled is true and
            // isVisible false, then isVisible turns true.
            setEnabled(true); assertTrue(isEnabled && !isVisible); setVisible(true); assertTrue(isVisible)
        }.build()
        assertEquals(FlagSpec(enabled = true, visible = true), flag)

        val id = IdentifierDsl.create(IdentifierSpec.IdentifierBuilder()).apply { setIdentifier("slot-1") }.build()
        // The schedule takes the built IdentifierSpec, not the string, so the expected value nests
        // IdentifierSpec("slot-1").
        val schedule = ScheduleDsl.create(ScheduleSpec.ScheduleBuilder()).apply { setIdentifier(id) }.build()
        assertEquals(ScheduleSpec(IdentifierSpec("slot-1")), schedule)
    }
}
