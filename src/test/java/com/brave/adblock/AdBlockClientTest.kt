package com.brave.adblock

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Matching rules of the AdBlockClient replacement (plain JUnit). */
class AdBlockClientTest {

    private fun client(vararg rules: String) = AdBlockClient().also { it.parse(rules.joinToString("\n")) }

    private fun AdBlockClient.blocks(url: String, type: FilterOption = FilterOption.SCRIPT, page: String = "news.example") =
        matches(url, type, page)

    // --- anchors ---

    @Test
    fun domainAnchorMatchesDomainAndSubdomains() {
        val c = client("||ads.com^")
        assertTrue(c.blocks("https://ads.com/x.js"))
        assertTrue(c.blocks("http://cdn.ads.com/x.js"))
        assertTrue(c.blocks("https://ads.com"))
        assertFalse(c.blocks("https://badads.com/x.js"))
        assertFalse(c.blocks("https://ads.company.org/x.js"))
        assertFalse(c.blocks("https://site.org/?r=ads.com"))
    }

    @Test
    fun startAndEndAnchors() {
        val start = client("|http://tracker.")
        assertTrue(start.blocks("http://tracker.net/p"))
        assertFalse(start.blocks("https://tracker.net/p"))
        val end = client(".swf|")
        assertTrue(end.blocks("http://site.org/movie.swf"))
        assertFalse(end.blocks("http://site.org/movie.swf?x=1"))
    }

    @Test
    fun plainPatternMatchesAnywhere() {
        val c = client("banner/ads/")
        assertTrue(c.blocks("https://site.org/banner/ads/1.png", FilterOption.IMAGE))
        assertFalse(c.blocks("https://site.org/banner/1.png", FilterOption.IMAGE))
    }

    // --- wildcards and separators ---

    @Test
    fun wildcard() {
        val c = client("/ad*/pixel.gif")
        assertTrue(c.blocks("https://x.org/adserver/v2/pixel.gif", FilterOption.IMAGE))
        assertFalse(c.blocks("https://x.org/pixel.gif", FilterOption.IMAGE))
    }

    @Test
    fun separatorMatchesPunctuationOrEndButNotNameCharacters() {
        val c = client("||example.net/ad^")
        assertTrue(c.blocks("https://example.net/ad?id=1"))
        assertTrue(c.blocks("https://example.net/ad/1"))
        assertTrue(c.blocks("https://example.net/ad"))
        assertFalse(c.blocks("https://example.net/admin"))
        assertFalse(c.blocks("https://example.net/ad-slot"))
        assertFalse(c.blocks("https://example.net/ad.js"))
    }

    @Test
    fun regexRule() {
        val c = client("/\\/ads?[0-9]+\\.js/")
        assertTrue(c.blocks("https://x.org/ads12.js"))
        assertFalse(c.blocks("https://x.org/adsx.js"))
    }

    // --- exceptions ---

    @Test
    fun exceptionUnblocks() {
        val c = client("||ads.com^", "@@||ads.com/allowed/")
        assertTrue(c.blocks("https://ads.com/banner.js"))
        assertFalse(c.blocks("https://ads.com/allowed/banner.js"))
    }

    @Test
    fun importantWinsOverException() {
        val c = client("||ads.com^\$important", "@@||ads.com/allowed/")
        assertTrue(c.blocks("https://ads.com/allowed/banner.js"))
    }

    @Test
    fun documentExceptionTurnsPageOff() {
        val c = client("||ads.com^", "@@||trusted.org^\$document")
        assertFalse(c.blocks("https://ads.com/a.js", page = "www.trusted.org"))
        assertTrue(c.blocks("https://ads.com/a.js", page = "other.org"))
    }

    @Test
    fun elemhideExceptionDoesNotUnblockRequests() {
        val c = client("||ads.com^", "@@||ads.com^\$elemhide")
        assertTrue(c.blocks("https://ads.com/a.js"))
    }

    // --- options ---

    @Test
    fun thirdPartyOption() {
        val c = client("||cdn.net^\$third-party")
        assertTrue(c.blocks("https://cdn.net/a.js", page = "site.org"))
        assertFalse(c.blocks("https://cdn.net/a.js", page = "www.cdn.net"))
        val first = client("||cdn.net^\$~third-party")
        assertTrue(first.blocks("https://cdn.net/a.js", page = "www.cdn.net"))
        assertFalse(first.blocks("https://cdn.net/a.js", page = "site.org"))
    }

    @Test
    fun domainOption() {
        val c = client("/promo.\$domain=shop.com|~sub.shop.com")
        assertTrue(c.blocks("https://img.org/promo.png", page = "www.shop.com"))
        assertFalse(c.blocks("https://img.org/promo.png", page = "sub.shop.com"))
        assertFalse(c.blocks("https://img.org/promo.png", page = "other.com"))
    }

    @Test
    fun typeOptions() {
        val c = client("||media.org^\$script,image")
        assertTrue(c.blocks("https://media.org/a.js", FilterOption.SCRIPT))
        assertTrue(c.blocks("https://media.org/a.png", FilterOption.IMAGE))
        assertFalse(c.blocks("https://media.org/a.css", FilterOption.CSS))
        val notScript = client("||media.org^\$~script")
        assertFalse(notScript.blocks("https://media.org/a.js", FilterOption.SCRIPT))
        assertTrue(notScript.blocks("https://media.org/a.png", FilterOption.IMAGE))
    }

    @Test
    fun plainRulesDoNotBlockPageLoadsOrPopups() {
        val c = client("||ads.com^", "||pop.com^\$popup")
        assertFalse(c.blocks("https://ads.com/", FilterOption.DOCUMENT))
        assertFalse(c.blocks("https://pop.com/x", FilterOption.SCRIPT))
        assertTrue(c.blocks("https://pop.com/x", FilterOption.POPUP))
    }

    @Test
    fun matchCase() {
        val c = client("/BannerAd.\$match-case")
        assertTrue(c.blocks("https://x.org/BannerAd.gif", FilterOption.IMAGE))
        assertFalse(c.blocks("https://x.org/bannerad.gif", FilterOption.IMAGE))
    }

    @Test
    fun ruleWithUnknownOptionIsDropped() {
        val c = client("||ads.com^\$csp=script-src 'none'", "||track.com^\$removeparam=utm")
        assertFalse(c.blocks("https://ads.com/a.js"))
        assertFalse(c.blocks("https://track.com/a.js"))
    }

    // --- list text ---

    @Test
    fun commentsAndCosmeticRulesAreNotNetworkRules() {
        val c = AdBlockClient()
        assertFalse(c.parse("[Adblock Plus 2.0]\n! Title: test\nexample.com##.ad-box\n##.banner\nsite.org#@#.ad"))
        assertFalse(c.blocks("https://example.com/ad-box.js"))
        assertFalse(c.blocks("https://x.org/banner.png", FilterOption.IMAGE))
    }

    @Test
    fun serializeAndDeserialize() {
        val file = File.createTempFile("adblock_ser", ".dat")
        try {
            assertTrue(client("||ads.com^", "@@||ads.com/ok/").serialize(file.absolutePath))
            val loaded = AdBlockClient()
            assertTrue(loaded.deserialize(file.absolutePath))
            assertTrue(loaded.blocks("https://ads.com/a.js"))
            assertFalse(loaded.blocks("https://ads.com/ok/a.js"))
            file.writeText("not a rules file")
            assertFalse(AdBlockClient().deserialize(file.absolutePath))
            assertFalse(AdBlockClient().deserialize(file.absolutePath + ".missing"))
        } finally {
            file.delete()
        }
    }
}
