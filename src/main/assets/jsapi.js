/* 页面一侧的 e5e 接口 (com.e5e.api.JavascriptApi)，在 jquery.min.js 之后注入 */
var e5eapi = {
	scanqrcode: function () { window.e5e.scanqrcode(); },
	showToast: function (toast) { window.e5e.showToast(toast); },
	startapp: function (packString) { window.e5e.startapp(packString); },
	showVersion: function () { return window.e5e.showVersion(); },
	ErrorReload: function () { return window.e5e.ErrorReload(); },
	WebViewReload: function () { window.e5e.WebViewReload(); },
	WebViewGoBack: function () { window.e5e.WebViewGoBack(); },
	WebViewGoForward: function () { window.e5e.WebViewGoForward(); },
	getLocation: function () { return JSON.parse(window.e5e.getLocation()); },
	wxshareText: function (text, description, type) {
		window.e5e.wxshareText(text, description, type);
	},
	wxshareWebPage: function (webpageUrl, title, description, picurl, type) {
		window.e5e.wxshareWebPage(webpageUrl, title, description, picurl, type);
	}
};
