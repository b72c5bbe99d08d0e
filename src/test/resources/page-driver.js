// Runs the script of the web page (argv[2]) in node with a bare document and XMLHttpRequest, enters
// user id and password (argv[3], argv[4]) and taps 登录. Each android.* call is written to stdout as
// {"call","args"} and waits for the answer {"r"} on stdin; when the login request is done it writes
// {"end": {app, loginMsg}}: what the page shows.
const fs = require('fs');
const http = require('http');
const vm = require('vm');

function call(name, args) {
    process.stdout.write(JSON.stringify({call: name, args: args}) + '\n');
    const bytes = [];
    const b = Buffer.alloc(1);
    while (fs.readSync(0, b, 0, 1, null) === 1 && b[0] !== 10) bytes.push(b[0]);
    return JSON.parse(Buffer.from(bytes).toString('utf8')).r;
}

const els = {};
const document = {
    getElementById: id => els[id] || (els[id] = {value: '', textContent: '', innerHTML: ''})
};

function end() {
    process.stdout.write(JSON.stringify({end: {app: els.app.innerHTML, loginMsg: els.loginMsg.textContent}}) + '\n');
}

class XMLHttpRequest {
    open(method, url) { this.method = method; this.url = url; this.headers = {}; }
    setRequestHeader(k, v) { this.headers[k] = v; }
    send(body) {
        const req = http.request(this.url, {method: this.method, headers: this.headers}, res => {
            let data = '';
            res.setEncoding('utf8');
            res.on('data', c => { data += c; });
            res.on('end', () => { this.responseText = data; this.onload(); end(); });
        });
        req.on('error', () => { this.onerror(); end(); });
        req.end(body);
    }
}

const html = fs.readFileSync(process.argv[2], 'utf8');
const page = {android: new Proxy({}, {get: (t, name) => (...args) => call(name, args)}), document, XMLHttpRequest};
vm.runInNewContext(html.match(/<script>([\s\S]*)<\/script>/)[1], page);
document.getElementById('userId').value = process.argv[3];
document.getElementById('password').value = process.argv[4];
page.login();
