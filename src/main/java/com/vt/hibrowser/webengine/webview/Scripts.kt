/*
 * JavaScript snippets. The first stores the last touched element on window.
 */
package com.vt.hibrowser.webengine.webview

// WebEngine: Scripts.kt - JavaScript脚本常量
// 定义WebView中使用的JavaScript脚本

object Scripts {
    const val touchTrackingScript = """
window.addEventListener("touchstart", function(e) {
    window.TVBRO_activeElement = e.target;
});"""
    
    /**
     * Evaluates to the stored element's URL when that element is an A tag, and to undefined
     * otherwise.
     */
    const val activeLinkScript = """
var element = window.TVBRO_activeElement;
if (element != null) {
  if ('A' == element.tagName) {
    element.protocol+'//'+element.host+element.pathname+element.search+element.hash;
  }
}"""
}
