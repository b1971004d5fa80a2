// A small stand-in for the mall's back end, for running the app on this machine.
// It keeps all state in memory, seeded at start from seed.json beside this file.
// Node.js 20, built-in modules only. Usage: PORT=8360 node server.js
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { URL } = require('url');

const PORT = Number(process.env.PORT) || 8360;
const DIR = __dirname;
const UPLOADS = path.join(DIR, 'uploads');
const state = JSON.parse(fs.readFileSync(path.join(DIR, 'seed.json'), 'utf8'));
state.app_reports = [];

const ok = (data, msg = '成功') => ({ code: 0, msg, data });
const fail = (msg, code = 1) => ({ code, msg, data: {} });
const str = (v) => (v === undefined || v === null ? '' : String(v));
const userById = (id) => state.users.find((u) => u.customer_id === str(id));
const userByMobile = (m) => state.users.find((u) => u.mobile === str(m));
const base = (req) => 'http://' + (req.headers.host || 'localhost:' + PORT) + '/';
const yuan = (fen) => (Number(fen) / 100).toFixed(2);

function signOf(fields) {
  const text = Object.keys(fields).filter((k) => k !== 'sign' && !Array.isArray(fields[k])).sort()
    .map((k) => k + '=' + (typeof fields[k] === 'string' ? fields[k] : JSON.stringify(fields[k]))).join('&');
  return crypto.createHash('md5').update(text, 'utf8').digest('hex');
}

function idNumValid(id) {
  if (!/^\d{17}[\dXx]$/.test(id)) return false;
  const w = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2];
  let sum = 0;
  for (let i = 0; i < 17; i++) sum += Number(id[i]) * w[i];
  return '10X98765432'[sum % 11] === id[17].toUpperCase();
}

function idCardReason(b) {
  if (!str(b.real_name).trim()) return '姓名识别失败';
  if (!idNumValid(str(b.id_num))) return '身份证号码有误';
  const period = str(b.valid_period).trim();
  const end = period.slice(period.lastIndexOf('-') + 1).trim();
  if (end === '长期') return '';
  const digits = end.replace(/\D/g, '');
  if (digits.length !== 8) return '身份证有效期识别失败';
  const d = new Date();
  const today = String(d.getFullYear()) + String(d.getMonth() + 1).padStart(2, '0') + String(d.getDate()).padStart(2, '0');
  return digits < today ? '身份证已过期' : '';
}

const withUser = (fn) => (b, req) => {
  const u = userById(b.customer_id);
  return u ? fn(u, b, req) : fail('请先登录');
};

const api = {
  config: () => ok({ obdalin_mall_register: state.config.obdalin_mall_register }),

  login: (b) => {
    const u = userByMobile(b.mobile);
    if (!u) return fail('该手机号未注册');
    if (u.password !== str(b.password)) return fail('密码错误');
    u.token = crypto.randomBytes(16).toString('hex');
    u.push_id = str(b.push_id);
    return ok({ customer_id: u.customer_id, token: u.token, mobile: u.mobile, on_verify: state.config.on_verify }, '登录成功');
  },

  register: (b) => {
    const mobile = str(b.mobile), password = str(b.password);
    if (userByMobile(mobile)) return fail('该手机号已注册');
    if (!/^1[3-9]\d{9}$/.test(mobile)) return fail('手机号格式不正确');
    if (password.length < 6 || password.length > 18) return fail('密码长度需为6-18位');
    const id = String(state.users.reduce((m, u) => Math.max(m, Number(u.customer_id) || 0), 0) + 1);
    const info = {};
    for (const k of ['user_name', 'id_card_num', 'font_img_url', 'back_img_url', 'qq_num', 'user_big_address',
      'user_address', 'company_name', 'company_phone', 'company_big_address', 'company_address']) info[k] = '';
    info.is_can_change = '1';
    info.alert_msg = '';
    state.users.push({ customer_id: id, mobile, password, ava_amount: str(state.config.new_user_amount || '0'),
      orders: [], bills: [], self_info: info });
    return ok({ customer_id: id }, '注册成功');
  },

  change_pwd: (b) => {
    const u = userByMobile(b.mobile);
    if (!u) return fail('该手机号未注册');
    const password = str(b.password);
    if (password.length < 6 || password.length > 18) return fail('密码长度需为6-18位');
    u.password = password;
    return ok({}, '密码修改成功');
  },

  check_upgrade: (b) => {
    const l = state.latest;
    if (Number(l.version_code) > Number(b.version_code)) {
      return ok({ is_upgrade: '1', version_code: l.version_code, download_url: l.download_url,
        introduction: l.introduction, force_upgrade: l.force_upgrade }, '发现新版本');
    }
    return ok({ is_upgrade: '0' }, '已是最新版本');
  },

  app_init: (b) => {
    state.app_reports.push({ is_break: str(b.is_break), customer_id: str(b.customer_id), time: new Date().toISOString() });
    if (state.app_reports.length > 100) state.app_reports.shift();
    return ok({});
  },

  home_data: (b, req) => {
    const u = userById(b.customer_id);
    const orders = u ? u.orders : [];
    const abs = (x) => ({ ...x, img_url: base(req) + x.img_url });
    return ok({
      order_status: orders.length ? orders[orders.length - 1].order_status : '0',
      init_data: {
        banner: state.banners.map((x) => abs({ url: x.url, img_url: x.img_url })),
        commodity: state.commodities.map(abs),
        ava_amount: u ? u.ava_amount : '0',
      },
      order_data: orders,
      show_frame: state.show_frame,
    });
  },

  withdrawals_bill: withUser((u, b) => {
    if (!u.bills.length) return { code: 0, msg: '暂无账单', type: '1', data: [] };
    const offset = Number(b.offset) || 0;
    const length = b.length === undefined || b.length === '' ? u.bills.length : Number(b.length) || 0;
    return { code: 0, msg: '成功', type: '2', data_small: { consume_id: u.bills[0].consume_id },
      data: u.bills.slice(offset, offset + length) };
  }),

  self_info: withUser((u) => ok(u.self_info)),

  save_self_info: withUser((u, b) => {
    if (u.self_info.is_can_change !== '1') return fail(u.self_info.alert_msg || '资料暂不可修改');
    for (const k of ['qq_num', 'user_big_address', 'user_address', 'company_name', 'company_big_address',
      'company_address', 'company_phone']) if (b[k] !== undefined) u.self_info[k] = str(b[k]);
    return ok({}, '保存成功');
  }),

  upload_image: withUser((u, b, req) => {
    const field = { 20: 'font_img_url', 21: 'back_img_url' }[str(b.type)];
    if (!field) return fail('图片类型有误');
    if (!b.file || !b.file.length) return fail('请选择图片');
    fs.mkdirSync(UPLOADS, { recursive: true });
    const name = u.customer_id + '_' + b.type + '_' + Date.now() + '.jpg';
    fs.writeFileSync(path.join(UPLOADS, name), b.file);
    u.self_info[field] = base(req) + 'uploads/' + name;
    return ok({ img_url: u.self_info[field] }, '上传成功');
  }),

  save_id_card: withUser((u, b) => {
    u.id_card = {};
    for (const k of ['real_name', 'gender', 'nation', 'birthday', 'birthplace', 'id_num', 'sign_organ', 'valid_period', 'type'])
      u.id_card[k] = str(b[k]);
    const reason = idCardReason(b);
    if (reason) return ok({ qualified: '0', reason });
    u.self_info.user_name = str(b.real_name).trim();
    u.self_info.id_card_num = str(b.id_num).toUpperCase();
    return ok({ qualified: '1', reason: '' });
  }),

  refresh_repay_status: withUser((u, b) => {
    const o = u.orders.find((x) => x.order_id === str(b.order_id));
    if (!o) return fail('订单不存在');
    return ok({ amount: o.amount, customer_id: u.customer_id, bank_name: o.bank_name,
      order_id: o.order_id, order_status: o.order_status, mag: o.mag });
  }),
};

// multipart/form-data: text parts become string fields, the part with a filename becomes fields.file (Buffer).
function parseMultipart(buf, contentType) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(contentType);
  const fields = {};
  if (!m) return fields;
  const delim = Buffer.from('--' + (m[1] || m[2]));
  let pos = buf.indexOf(delim);
  while (pos >= 0) {
    const next = buf.indexOf(delim, pos + delim.length);
    if (next < 0) break;
    const part = buf.subarray(pos + delim.length + 2, next - 2); // skip CRLF after boundary and before next
    const sep = part.indexOf('\r\n\r\n');
    if (sep >= 0) {
      const head = part.subarray(0, sep).toString('utf8');
      const body = part.subarray(sep + 4);
      const name = /name="([^"]*)"/.exec(head);
      if (name) fields[name[1]] = /filename="/.test(head) ? body : body.toString('utf8');
    }
    pos = next;
  }
  return fields;
}

function send(res, status, body, type = 'application/json; charset=utf-8') {
  res.writeHead(status, { 'Content-Type': type });
  res.end(typeof body === 'string' || Buffer.isBuffer(body) ? body : JSON.stringify(body));
}

const page = (title, text) => '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + title +
  '</title></head><body><h3>' + title + '</h3><p>' + text + '</p></body></html>';
const html = (res, status, title, text) => send(res, status, page(title, text), 'text/html; charset=utf-8');

function serveGet(req, res, url) {
  const p = url.pathname, q = url.searchParams;
  if (/^\/Mall\/.+\/product\/detail\.html$/.test(p)) {
    const c = state.commodities.find((x) => x.commodity_id === q.get('commodity_id'));
    return c ? html(res, 200, c.name, '价格：￥' + yuan(c.price) + '<br>' + c.desc) : html(res, 404, '商品不存在', '找不到该商品');
  }
  if (/^\/Mall\/.+\/pay\/bill_detail\.html$/.test(p)) {
    const bill = state.users.flatMap((u) => u.bills).find((x) => x.consume_id === q.get('consume_id'));
    return bill ? html(res, 200, '账单详情', '应还金额：￥' + yuan(bill.amount) + '<br>还款日：' + bill.repay_date)
      : html(res, 404, '账单不存在', '找不到该账单');
  }
  if (/^\/Mall\/.+\/tools\/no_bills\.html$/.test(p)) return html(res, 200, '账单', '暂无账单');
  const banner = state.banners.find((x) => '/' + x.url === p);
  if (banner) return html(res, 200, banner.title, banner.title);
  const dir = { img: path.join(DIR, 'img'), uploads: UPLOADS }[p.split('/')[1]];
  if (dir) {
    const file = path.join(dir, path.basename(p));
    if (fs.existsSync(file) && fs.statSync(file).isFile()) {
      return send(res, 200, fs.readFileSync(file), /\.png$/i.test(file) ? 'image/png' : 'image/jpeg');
    }
  }
  return send(res, 404, { code: 404, msg: '资源不存在', data: {} });
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    if (req.method === 'GET') return serveGet(req, res, url);
    const m = /^\/api\/(\w+)$/.exec(url.pathname);
    const handler = req.method === 'POST' && m && Object.hasOwn(api, m[1]) ? api[m[1]] : null;
    if (!handler) return send(res, 404, { code: 404, msg: '接口不存在', data: {} });
    const buf = Buffer.concat(chunks);
    const type = req.headers['content-type'] || '';
    let body;
    if (/multipart\/form-data/i.test(type)) {
      body = parseMultipart(buf, type);
    } else {
      try {
        body = buf.length ? JSON.parse(buf.toString('utf8')) : {};
      } catch (e) {
        return send(res, 200, fail('请求格式错误'));
      }
      if (!body || typeof body !== 'object' || Array.isArray(body)) return send(res, 200, fail('请求格式错误'));
    }
    const signed = { ...body };
    delete signed.file;
    if (typeof body.sign !== 'string' || body.sign !== signOf(signed)) return send(res, 200, fail('签名错误', 2));
    let out;
    try {
      out = handler(body, req);
    } catch (e) {
      console.error(e);
      out = fail('服务器内部错误', 500);
    }
    send(res, 200, out);
  });
});

server.listen(PORT, 'localhost', () => console.log('mall stand-in listening on http://localhost:' + PORT + '/'));
