package com.tencent.connect.webview.parser;

/** Factory of the JS-API call parsers, handed in by the host program and kept by the plug-in engine. */
public interface JsApiParserFactory {
}
