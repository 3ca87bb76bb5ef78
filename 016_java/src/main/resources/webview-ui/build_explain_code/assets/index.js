// Explanation page: shows the explanation (Markdown) that the ExplainView sends as a "message" event
// whose data is the JSON text {type, explanationPath, explanationData, application, time, notification}.
var SAVE_FUNCTION = "handleCodeExplanationSaveOperation";
var OPEN_FUNCTION = null;

function escapeHtml(text) {
  return text.replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;");
}

function inline(text) {
  return escapeHtml(text).replace(/`([^`]+)`/g, "<code>$1</code>").replace(/\*\*([^*]+)\*\*/g, "<b>$1</b>");
}

// Headings, lists, code blocks and paragraphs: the Markdown the explanations use.
function markdownToHtml(markdown) {
  var html = [], inCode = false, inList = false;
  markdown.split("\n").forEach(function (line) {
    if (line.indexOf("```") === 0) {
      html.push(inCode ? "</code></pre>" : "<pre><code>");
      inCode = !inCode;
      return;
    }
    if (inCode) { html.push(escapeHtml(line) + "\n"); return; }
    var item = /^\s*[-*] (.*)/.exec(line), heading = /^(#{1,6}) (.*)/.exec(line);
    if (inList && !item) { html.push("</ul>"); inList = false; }
    if (item) {
      if (!inList) { html.push("<ul>"); inList = true; }
      html.push("<li>" + inline(item[1]) + "</li>");
    } else if (heading) {
      html.push("<h" + (heading[1].length + 1) + ">" + inline(heading[2]) + "</h" + (heading[1].length + 1) + ">");
    } else if (line.trim() !== "") {
      html.push("<p>" + inline(line) + "</p>");
    }
  });
  if (inList) { html.push("</ul>"); }
  if (inCode) { html.push("</code></pre>"); }
  return html.join("");
}

var lastResult = null;

function show(result) {
  lastResult = result;
  var root = document.getElementById("root");
  root.innerHTML = "";
  var header = document.createElement("div");
  header.className = "header";
  header.innerHTML = "<h1>" + escapeHtml(result.application || "") + "</h1><span class=\"time\">"
    + escapeHtml(result.time || "") + "</span>";
  if (result.explanationPath) {
    var save = document.createElement("button");
    save.textContent = "Save";
    save.onclick = function () { window[SAVE_FUNCTION](String(result.explanationPath)); };
    header.appendChild(save);
    if (OPEN_FUNCTION) {
      var open = document.createElement("a");
      open.className = "file";
      open.textContent = "Open";
      open.onclick = function () { window[OPEN_FUNCTION](String(result.explanationPath)); };
      header.appendChild(open);
    }
  }
  root.appendChild(header);
  if (result.notification) {
    var note = document.createElement("div");
    note.className = "notification";
    note.textContent = result.notification;
    root.appendChild(note);
  }
  var body = document.createElement("div");
  body.className = "explanation";
  body.innerHTML = markdownToHtml(result.explanationData || "");
  root.appendChild(body);
}

window.addEventListener("message", function (event) {
  var data = typeof event.data === "string" ? JSON.parse(event.data) : event.data;
  if (data && data.type === "explain_display_result") {
    show(data);
  }
});

// The ExplainView binds this to #page-wrapper-theme after a theme change: draw the page again.
window.handleThemeChange = function () {
  if (lastResult) { show(lastResult); }
};
var themeHook = document.createElement("div");
themeHook.id = "page-wrapper-theme";
document.body.appendChild(themeHook);
